/*
 * Result bean for one teacher linked to a student, holding the teacher's name and image together
 * with two ids, subjectStudentId and teacherApplyId.
 */
package ltd.hyct.common.model.result;

/**
 * 学生关联的科任老师
 */
public class ResultStudentQuerySubjectTeacherModel {
    private String userName;
    private String userImg;
    /**
     * The two ids are separate strings; this bean does not say which one a later request needs, so
     * the caller must choose.
     */
    private String subjectStudentId;
    private String teacherApplyId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getSubjectStudentId() {
        return subjectStudentId;
    }

    public void setSubjectStudentId(String subjectStudentId) {
        this.subjectStudentId = subjectStudentId;
    }

    public String getTeacherApplyId() {
        return teacherApplyId;
    }

    public void setTeacherApplyId(String teacherApplyId) {
        this.teacherApplyId = teacherApplyId;
    }
}
