/*
 * Plain holder for one class member's name and avatar address, with getters and setters and no
 * other logic.
 */
package ltd.hyct.role_student.bean;

/**
 * 班级成员（classMember/queryAllMember 的一项）：学生姓名与头像地址。
 */
public class ClassMemberBean {
    private String studentName;
    private String studentImgUrl;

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
}
