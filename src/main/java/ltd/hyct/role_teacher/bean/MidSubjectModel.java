/*
 * Pairs a subject's displayed name with its code, with plain getters and setters and no checks on
 * either.
 */
package ltd.hyct.role_teacher.bean;

/**
 * 题库筛选：中考科目（名称与科目代码）
 */
public class MidSubjectModel {
    private String name;
    private String subjectCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }
}
