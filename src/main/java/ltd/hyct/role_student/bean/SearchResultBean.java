/*
 * Holds one class found by a name search, with the class id and name and the teacher's id, name
 * and avatar address. It has plain getters and setters and no checks, so any field that is not set
 * stays null.
 */
package ltd.hyct.role_student.bean;

/**
 * 按班级名称搜到的班级（class/serchClass 的一项），带老师的姓名与头像。
 */
public class SearchResultBean {
    private String classId;
    private String className;
    private String teacherId;
    private String teacherName;
    private String teacherImg;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }
}
