/*
 * Mutable two-string holder with no validation; each getter returns exactly what the matching
 * setter last stored.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.model;

/**
 * 特殊选择题的一个选项（中国调式）：name 是显示的文字，nameValue 是作答时发给服务器的值。
 */
public class ChineseModelBean {

    private String name;
    /**
     * Stays null until setNameValue runs, so code that reads it must handle a missing value.
     */
    private String nameValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameValue() {
        return nameValue;
    }

    public void setNameValue(String nameValue) {
        this.nameValue = nameValue;
    }
}
