/*
 * Represents one answer choice of an exam question, carrying its text, file address, id, value and
 * a correctness flag, and can be passed between Android components as a Parcelable.
 */
package ltd.hyct.common.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultExamQuestionChoiceModel extends ResultBaseModel implements Parcelable {

    private String content;
    private String fileUrl;
    private String id;
    private String value;
    /**
     * Defaults to false, so a choice counts as incorrect unless it is set otherwise.
     */
    private boolean whetherTrue;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isWhetherTrue() {
        return whetherTrue;
    }

    public void setWhetherTrue(boolean whetherTrue) {
        this.whetherTrue = whetherTrue;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side alone
     * shifts every later value.
     */
    protected ResultExamQuestionChoiceModel(Parcel in) {
        content = in.readString();
        fileUrl = in.readString();
        id = in.readString();
        value = in.readString();
        // Any nonzero byte becomes true, matching the 1 or 0 written by writeToParcel.
        whetherTrue = in.readByte() != 0;
    }

    /**
     * The static CREATOR is what Parcel uses to rebuild single instances and arrays of them.
     */
    public static final Creator<ResultExamQuestionChoiceModel> CREATOR = new Creator<ResultExamQuestionChoiceModel>() {
        @Override
        public ResultExamQuestionChoiceModel createFromParcel(Parcel in) {
            return new ResultExamQuestionChoiceModel(in);
        }

        @Override
        public ResultExamQuestionChoiceModel[] newArray(int size) {
            return new ResultExamQuestionChoiceModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(fileUrl);
        dest.writeString(id);
        dest.writeString(value);
        // Parcel has no boolean writer used here, so the flag goes out as a single byte: 1 for
        // true, 0 for false.
        dest.writeByte((byte) (whetherTrue ? 1 : 0));
    }
}
