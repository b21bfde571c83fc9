/*
 * Request body for adding a marking comment. It ties the comment to a class, a task, an answer
 * task, a problem and a student.
 */
package ltd.hyct.common.model.request;

/**
 * 添加批阅评语（请求体）
 */
public class ReadOverCommentAddModel {
    private String classId;
    /**
     * taskId and answerTaskId are separate Strings, and both must be set, since neither is derived
     * from the other.
     */
    private String taskId;
    private String answerTaskId;
    private String problemId;
    /**
     * An int that defaults to 0 when never set, and 0 is still sent.
     */
    private int problemType;
    private String studentId;
    private String content;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAnswerTaskId() {
        return answerTaskId;
    }

    public void setAnswerTaskId(String answerTaskId) {
        this.answerTaskId = answerTaskId;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
