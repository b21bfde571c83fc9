/*
 * Pairs the difficulty value sent to the server with the label shown for it. The empty constructor
 * leaves both null until the setters run; the two-argument one sets them at once.
 */
package ltd.hyct.role_student.bean;

/**
 * 题库筛选：难度（name 是发给服务器的值 0.1–1.0，difficultMapping 是显示的 "N级"）
 */
public class DifficultLevelBean {
    private String name;
    private String difficultMapping;

    public DifficultLevelBean() {
    }

    public DifficultLevelBean(String name, String difficultMapping) {
        this.name = name;
        this.difficultMapping = difficultMapping;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDifficultMapping() {
        return difficultMapping;
    }

    public void setDifficultMapping(String difficultMapping) {
        this.difficultMapping = difficultMapping;
    }
}
