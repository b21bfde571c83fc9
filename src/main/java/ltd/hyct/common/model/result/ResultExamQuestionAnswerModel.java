/*
 * Parcelable result bean holding one content string; writeToParcel writes it, the Parcel
 * constructor reads it back, and CREATOR lets Android rebuild single instances and arrays.
 */
package ltd.hyct.common.model.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 试卷题目的参考答案（可通过 Parcel 传递）
 */
public class ResultExamQuestionAnswerModel implements Parcelable {
    private String content;

    public ResultExamQuestionAnswerModel() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * With only one field the order is trivial, but any new field must be written and read at the
     * same position in both methods.
     */
    protected ResultExamQuestionAnswerModel(Parcel in) {
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultExamQuestionAnswerModel> CREATOR = new Creator<ResultExamQuestionAnswerModel>() {
        @Override
        public ResultExamQuestionAnswerModel createFromParcel(Parcel in) {
            return new ResultExamQuestionAnswerModel(in);
        }

        @Override
        public ResultExamQuestionAnswerModel[] newArray(int size) {
            return new ResultExamQuestionAnswerModel[size];
        }
    };
}
