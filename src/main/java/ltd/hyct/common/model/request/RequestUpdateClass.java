/*
 * Mutable bean for a class update that repeats RequestCreateClass's className and schoolName and
 * adds the identifying classId; all three stay null until set.
 */
package ltd.hyct.common.model.request;

/**
 * 修改班级（请求体）
 */
public class RequestUpdateClass {
    private String classId;
    private String className;
    private String schoolName;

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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
