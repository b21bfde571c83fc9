/*
 * Holds a problem's identifier, task count, begin, forecast and creation times, plus a grade. It
 * has the fields of AfterClassProblemBean and InClassProblemBean with one extra grade string, but
 * no inheritance links these classes.
 */
package ltd.hyct.role_teacher.bean;

public class ProblemBean {

    private String problemId;
    /**
     * The count is an Integer rather than an int, so an unset count is null, not 0, and must be
     * null-checked before unboxing.
     */
    private Integer taskNum;
    private String problemBeginTime;
    private String problemForecastTime;
    private String createTime;
    /**
     * The grade is a free-form string; no check limits its values, and it stays null until set.
     */
    private String grade;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public Integer getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(Integer taskNum) {
        this.taskNum = taskNum;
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
}
