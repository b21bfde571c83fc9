/*
 * Pairs a pay level's displayed name with its value, with getters and setters only.
 */
package ltd.hyct.role_student.bean;

/**
 * 题库筛选：付费级别（试用 FREE / 会员 R1）
 */
public class PayLevelBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
