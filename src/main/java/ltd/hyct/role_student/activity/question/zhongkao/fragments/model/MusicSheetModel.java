/*
 * Plain mutable holder pairing a question id with a music sheet path and a selection flag; the
 * strings start as null and the flag as false until a setter assigns them.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments.model;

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
