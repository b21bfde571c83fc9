/*
 * Pairs a question identifier with a flag for whether the question has been collected; the flag is
 * a primitive boolean, false until set, and is read through isHasCollection.
 */
package ltd.hyct.common.model.result;

/**
 * 题目收藏状态返回体
 */

public class ResultCollectionStatueModel extends ResultBaseModel {
    private boolean hasCollection;
    private String questionId;

    public boolean isHasCollection() {
        return hasCollection;
    }

    public void setHasCollection(boolean hasCollection) {
        this.hasCollection = hasCollection;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
