/*
 * Holds one finished free-practice record awaiting review: the problem, the student's id, name and
 * avatar, the task name and code, and the creation time. It has only getters, so every field is
 * filled from outside the class and stays null otherwise.
 */
package ltd.hyct.role_teacher.bean;

/**
 * 学生自主练习的一次完成记录（待批阅）
 */
public class AloneProblemCompleteBean {
    private String problemId;
    private String studentId;
    private String studentName;
    private String studentImgUrl;
    private String taskName;
    /** SubjectTypeEnum 的 key */
    private String taskCode;
    private String createTime;

    public String getProblemId() {
        return problemId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentImgUrl() {
        return studentImgUrl;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getCreateTime() {
        return createTime;
    }
}
