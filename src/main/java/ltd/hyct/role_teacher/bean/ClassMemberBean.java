/*
 * Holds one class member for the teacher: id, name, avatar path and whether the student has VIP.
 * It has getters only, so its fields are filled from outside.
 */
package ltd.hyct.role_teacher.bean;

/**
 * 班级成员（classMember/queryAllMember、classMember/search）；studentImgUrl 是相对路径
 */
public class ClassMemberBean {
    private String studentId;
    private String studentName;
    private String studentImgUrl;
    private boolean hasVip;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentImgUrl() {
        return studentImgUrl;
    }

    public boolean isHasVip() {
        return hasVip;
    }
}
