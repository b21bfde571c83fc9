/*
 * Holds one student's finished assignment awaiting review: the problem, the student's id, name and
 * avatar, how many tasks were done, and the creation time. It has getters only.
 */
package ltd.hyct.role_teacher.bean;

/**
 * 学生完成一次布置的记录（待批阅）
 */
public class ProblemTaskCompleteBean {
    private String problemId;
    private String studentId;
    private String studentName;
    private String studentImgUrl;
    private int completeTaskNum;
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

    public int getCompleteTaskNum() {
        return completeTaskNum;
    }

    public String getCreateTime() {
        return createTime;
    }
}
