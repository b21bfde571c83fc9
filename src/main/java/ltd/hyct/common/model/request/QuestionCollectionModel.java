/*
 * Holds the single question id sent when collecting or uncollecting a question.
 */
package ltd.hyct.common.model.request;

/**
 * 收藏/取消收藏的试题 id
 */
public class QuestionCollectionModel {
    private String questionId;

    public QuestionCollectionModel() {
    }

    public QuestionCollectionModel(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
