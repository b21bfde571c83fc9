/*
 * Event carrying an array of question ids. The array is stored and returned by reference, so a
 * change made by either side is shared.
 */
package ltd.hyct.common.model.event;

/**
 * 批量作答提交后的试题 id 列表
 */
public class QuestionBatchEvent {
    private String[] questionIds;

    public QuestionBatchEvent() {
    }

    public QuestionBatchEvent(String[] questionIds) {
        this.questionIds = questionIds;
    }

    public String[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(String[] questionIds) {
        this.questionIds = questionIds;
    }
}
