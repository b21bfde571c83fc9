/*
 * Mutable bean holding the class name and school name for a new class; both strings stay null
 * until their setters are called.
 */
package ltd.hyct.common.model.request;

/**
 * 创建班级（请求体）
 */
public class RequestCreateClass {
    private String className;
    private String schoolName;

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
