/*
 * Mutable holder for a question id, a sheet path and a selected flag, read and written only
 * through its getters and setters with no checks; the strings start null and the flag starts
 * false.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.model;

public class MusicSheetModel {

    private String questionId;
    private String sheetPath;
    private boolean isSelect;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSheetPath() {
        return sheetPath;
    }

    public void setSheetPath(String sheetPath) {
        this.sheetPath = sheetPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
