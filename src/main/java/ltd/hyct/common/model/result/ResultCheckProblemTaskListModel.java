/*
 * Result bean for one student's answer record within a task. It links the task, the answer record
 * and the problem by their ids to the student's name and image, and then carries the grade, score,
 * answer text, two file URLs, a creation time and a display flag. Every value except showAnalyze
 * is a string, so any numeric handling of score or parsing of the time happens in the code that
 * reads it.
 */
package ltd.hyct.common.model.result;

/**
 * 作业中学生的作答记录
 */
public class ResultCheckProblemTaskListModel {
    private String taskId;
    private String answerTaskId;
    private String problemId;
    private String studentId;
    private String studentName;
    private String studentImgUrl;
    private String grade;
    private String score;
    private String answer;
    /**
     * fileUrl and fileResultUrl are two separate links; nothing here ties one to the other or
     * requires either one to be set.
     */
    private String fileUrl;
    private String fileResultUrl;
    private String createTime;
    /**
     * A primitive boolean, so it reads false when the source never sets it, and isShowAnalyze
     * follows the JavaBean naming for booleans.
     */
    private boolean showAnalyze;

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

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentImgUrl() {
        return studentImgUrl;
    }

    public void setStudentImgUrl(String studentImgUrl) {
        this.studentImgUrl = studentImgUrl;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileResultUrl() {
        return fileResultUrl;
    }

    public void setFileResultUrl(String fileResultUrl) {
        this.fileResultUrl = fileResultUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isShowAnalyze() {
        return showAnalyze;
    }

    public void setShowAnalyze(boolean showAnalyze) {
        this.showAnalyze = showAnalyze;
    }
}
