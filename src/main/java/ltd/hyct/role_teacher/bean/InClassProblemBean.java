/*
 * Holds one in-class problem's identifier, task count, and begin, forecast and creation times. It
 * has the same five fields and types as AfterClassProblemBean but is a separate type, so neither
 * can be passed where the other is expected.
 */
package ltd.hyct.role_teacher.bean;

public class InClassProblemBean {

    private String problemId;
    /**
     * This is a boxed Integer, so it is null until set, and unboxing it into an int while unset
     * throws NullPointerException.
     */
    private Integer taskNum;
    /**
     * The times are kept as unparsed strings, and no check ties the begin time to the forecast
     * time.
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
