/*
 * Describes one student in a class with an id, a name, an avatar URL and a selected flag; all
 * fields are plain and mutable.
 */
package ltd.hyct.common.model.result;

/**
 * 班级学生
 */
public class StudentInfoBean {
    private String studentId;
    private String studentName;
    private String studentImgUrl;
    /**
     * Starts false and changes only through setSelected; nothing else in this class reads or
     * writes it.
     */
    private boolean selected;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
