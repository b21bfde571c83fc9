/*
 * Parcelable result bean holding a task id, a name, an actual score and an int score. The
 * protected Parcel constructor and writeToParcel read and write the same four fields in the same
 * order, and CREATOR lets Android rebuild single instances and arrays from a Parcel.
 */
package ltd.hyct.common.model.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 综合试卷中一份子试卷的批阅结果（可通过 Bundle 传递）
 */
public class ResultExamPaperReadOverChild implements Parcelable {
    private String taskId;
    private String name;
    private String actualScore;
    private int score;

    public ResultExamPaperReadOverChild() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActualScore() {
        return actualScore;
    }

    public void setActualScore(String actualScore) {
        this.actualScore = actualScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Reads must follow the write order in writeToParcel exactly, which is taskId, name,
     * actualScore and then score; a new field must be added at the same position in both methods,
     * or every later value is read into the wrong field.
     */
    protected ResultExamPaperReadOverChild(Parcel in) {
        taskId = in.readString();
        name = in.readString();
        actualScore = in.readString();
        score = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(name);
        dest.writeString(actualScore);
        dest.writeInt(score);
    }

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unmarshals, so the field
     * must keep that name and stay static.
     */
    public static final Creator<ResultExamPaperReadOverChild> CREATOR = new Creator<ResultExamPaperReadOverChild>() {
        @Override
        public ResultExamPaperReadOverChild createFromParcel(Parcel in) {
            return new ResultExamPaperReadOverChild(in);
        }

        @Override
        public ResultExamPaperReadOverChild[] newArray(int size) {
            return new ResultExamPaperReadOverChild[size];
        }
    };
}
