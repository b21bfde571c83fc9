/*
 * Carries one problem's identifier, task count and three time values as a mutable holder with no
 * logic of its own. Each setter stores its argument as given, and each getter returns it
 * unchanged.
 */
package ltd.hyct.role_teacher.bean;

public class AfterClassProblemBean {

    private String problemId;
    /**
     * This is a boxed Integer, so it stays null until set, unlike the int counters in other beans.
     * Unboxing an unset value into an int throws NullPointerException.
     */
    private Integer taskNum;
    /**
     * The times are kept as plain strings, and nothing here parses them or checks their format or
     * order.
     */
    private String problemBeginTime;
    private String problemForecastTime;
    private String createTime;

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
}
