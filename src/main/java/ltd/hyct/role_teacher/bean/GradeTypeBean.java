/*
 * Holds only the displayed grade name, with a getter and a setter.
 */
package ltd.hyct.role_teacher.bean;

/**
 * 题库筛选：年级（中考 / 艺考）
 */
public class GradeTypeBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
