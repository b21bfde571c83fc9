/*
 * Holds one entry of a student's self-practice history as four plain strings. Each getter and
 * setter only reads or writes its field, with no validation, so null and empty values pass
 * straight through.
 */
package ltd.hyct.common.model.result;

/**
 * 学生自主练习记录
 */
public class ResultTeacherReadOverHistoryAloneExerciseModel {
    private String problemId;
    private String taskName;
    private String taskCode;
    /**
     * Kept as the raw server text; TimeUtils.formatTimeStr2Date can turn it into a Date.
     */
    private String createTime;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
