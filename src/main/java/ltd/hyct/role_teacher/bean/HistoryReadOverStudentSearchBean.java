/*
 * Gathers, for one student and one problem, the completed and total task counts, a status code,
 * the begin, forecast and creation times, a grade, and the student's name, id and picture string.
 * Its fields overlap those of HistoryProblemTaskCompleteBean and ProblemBean in one flat holder.
 * It has no logic beyond plain getters and setters.
 */
package ltd.hyct.role_teacher.bean;

public class HistoryReadOverStudentSearchBean {

    /**
     * The two counters, this one and problemTaskNum, are primitive ints that default to 0. Nothing
     * keeps completeTaskNum at or below problemTaskNum. Any ratio built from them, such as 3 of 5,
     * must handle a problemTaskNum of 0, since integer division by zero throws
     * ArithmeticException.
     */
    private int completeTaskNum;
    private String createTime;
    private String grade;
    private String problemBeginTime;
    private String problemForecastTime;
    private String problemId;
    private int problemTaskNum;
    /**
     * Status is a bare int with no named values defined here, and it reads 0 until set, so 0
     * cannot be told apart from unset.
     */
    private int status;
    private String studentId;
    /**
     * Unlike the Object-typed picture field in HistoryProblemTaskCompleteBean, this one accepts
     * only a String.
     */
    private String studentImgUrl;
    private String studentName;

    public int getCompleteTaskNum() {
        return completeTaskNum;
    }

    public void setCompleteTaskNum(int completeTaskNum) {
        this.completeTaskNum = completeTaskNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getProblemBeginTime() {
        return problemBeginTime;
    }

    public void setProblemBeginTime(String problemBeginTime) {
        this.problemBeginTime = problemBeginTime;
    }

    public String getProblemForecastTime() {
        return problemForecastTime;
    }

    public void setProblemForecastTime(String problemForecastTime) {
        this.problemForecastTime = problemForecastTime;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public int getProblemTaskNum() {
        return problemTaskNum;
    }

    public void setProblemTaskNum(int problemTaskNum) {
        this.problemTaskNum = problemTaskNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentImgUrl() {
        return studentImgUrl;
    }

    public void setStudentImgUrl(String studentImgUrl) {
        this.studentImgUrl = studentImgUrl;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
