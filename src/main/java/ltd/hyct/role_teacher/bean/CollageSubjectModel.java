/*
 * Pairs a subject's displayed name with its code, with getters and setters only and no checks.
 */
package ltd.hyct.role_teacher.bean;

/**
 * 题库筛选：艺考科目（名称与 SubjectTypeEnum 的 key）
 */
public class CollageSubjectModel {
    private String name;
    private String subCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }
}
