/*
 * Request to mark a comment as read, naming an answer task id and an int problem type that stays 0
 * until set.
 */
package ltd.hyct.common.model.request;

/**
 * 已读批语
 */

public class RequestReadOverComment {

    private String answerTaskId ;

    private int problemType ;

    public String getAnswerTaskId() {
        return answerTaskId;
    }

    public void setAnswerTaskId(String answerTaskId) {
        this.answerTaskId = answerTaskId;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }
}
