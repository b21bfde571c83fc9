/*
 * Result bean that links a question id to a nested ResultCollegeQuestionPageModel holding the
 * question itself; the nested object is held as given and is null until set.
 */
package ltd.hyct.common.model.result;

/**
 * 收藏的试题
 */
public class ResultQuestionCollectionDetailModel {
    private String questionId;
    private ResultCollegeQuestionPageModel questionInfo;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public ResultCollegeQuestionPageModel getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(ResultCollegeQuestionPageModel questionInfo) {
        this.questionInfo = questionInfo;
    }
}
