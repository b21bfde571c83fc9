/*
 * Describes one exam question, combining its answer, a list of choices, several numeric counters
 * and many text and media-address strings, and lets the whole graph travel through an Android
 * Parcel. writeToParcel emits the answer, then the choices, then the scalar fields in declaration
 * order. CREATOR and the protected Parcel constructor consume that same sequence. The nested
 * answer and each choice serialize themselves, so this object's parcel layout also depends on
 * their own write and read order.
 */
package ltd.hyct.common.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResultExamQuestionModel extends ResultBaseModel implements Parcelable {

    /**
     * Nested parcelable, written with writeParcelable, which records its class name so it can be
     * read back; it may be null.
     */
    private ResultExamQuestionAnswerModel answer;
    /**
     * List of choices; a null list survives a round trip as null, and an empty list as an empty
     * list.
     */
    private ArrayList<ResultExamQuestionChoiceModel> choices;
    private String examField;
    /**
     * The three int counters default to 0 and are parceled as plain ints, so 0 cannot be told
     * apart from never set.
     */
    private int groupnum;
    private String id;
    private int num;
    private int playnum;
    private String prepareBeat;
    private String questionKind;
    private String questionType;
    private String shortAnswerOptionUrls;
    private String standardNote;
    private String startNote;
    private String subType;
    private String templateFileUrl;
    private String title;
    private String titleAudioUrl;
    private String titleImageUrl;
    private String titleXmlUrl;
    /**
     * Declared last and also written and read last; a new field must be appended at the same
     * position on both sides.
     */
    private String subjectType;

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public ResultExamQuestionAnswerModel getAnswer() {
        return answer;
    }

    public void setAnswer(ResultExamQuestionAnswerModel answer) {
        this.answer = answer;
    }

    public ArrayList<ResultExamQuestionChoiceModel> getChoices() {
        return choices;
    }

    public void setChoices(ArrayList<ResultExamQuestionChoiceModel> choices) {
        this.choices = choices;
    }

    public String getExamField() {
        return examField;
    }

    public void setExamField(String examField) {
        this.examField = examField;
    }

    public int getGroupnum() {
        return groupnum;
    }

    public void setGroupnum(int groupnum) {
        this.groupnum = groupnum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPlaynum() {
        return playnum;
    }

    public void setPlaynum(int playnum) {
        this.playnum = playnum;
    }

    public String getPrepareBeat() {
        return prepareBeat;
    }

    public void setPrepareBeat(String prepareBeat) {
        this.prepareBeat = prepareBeat;
    }

    public String getQuestionKind() {
        return questionKind;
    }

    public void setQuestionKind(String questionKind) {
        this.questionKind = questionKind;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getShortAnswerOptionUrls() {
        return shortAnswerOptionUrls;
    }

    public void setShortAnswerOptionUrls(String shortAnswerOptionUrls) {
        this.shortAnswerOptionUrls = shortAnswerOptionUrls;
    }

    public String getStandardNote() {
        return standardNote;
    }

    public void setStandardNote(String standardNote) {
        this.standardNote = standardNote;
    }

    public String getStartNote() {
        return startNote;
    }

    public void setStartNote(String startNote) {
        this.startNote = startNote;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTemplateFileUrl() {
        return templateFileUrl;
    }

    public void setTemplateFileUrl(String templateFileUrl) {
        this.templateFileUrl = templateFileUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleAudioUrl() {
        return titleAudioUrl;
    }

    public void setTitleAudioUrl(String titleAudioUrl) {
        this.titleAudioUrl = titleAudioUrl;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public String getTitleXmlUrl() {
        return titleXmlUrl;
    }

    public void setTitleXmlUrl(String titleXmlUrl) {
        this.titleXmlUrl = titleXmlUrl;
    }

    protected ResultExamQuestionModel(Parcel in) {
        // The answer type's class loader is passed so Parcel can instantiate the recorded class; a
        // null answer written with writeParcelable comes back as null.
        answer = in.readParcelable(ResultExamQuestionAnswerModel.class.getClassLoader());
        // Rebuilds each element with the choice CREATOR, and a stored length of -1 yields null.
        // For example, three choices are read as the count 3 followed by three entries, each a
        // presence marker and then four strings and one byte.
        choices = in.createTypedArrayList(ResultExamQuestionChoiceModel.CREATOR);
        examField = in.readString();
        // From here the ints and strings must follow the same sequence as in writeToParcel:
        // examField, groupnum, id, num, playnum, then the strings through subjectType.
        groupnum = in.readInt();
        id = in.readString();
        num = in.readInt();
        playnum = in.readInt();
        prepareBeat = in.readString();
        questionKind = in.readString();
        questionType = in.readString();
        shortAnswerOptionUrls = in.readString();
        standardNote = in.readString();
        startNote = in.readString();
        subType = in.readString();
        templateFileUrl = in.readString();
        title = in.readString();
        titleAudioUrl = in.readString();
        titleImageUrl = in.readString();
        titleXmlUrl = in.readString();
        subjectType = in.readString();
    }

    /**
     * Parcel calls createFromParcel to rebuild a single question and newArray to allocate typed
     * arrays of them.
     */
    public static final Creator<ResultExamQuestionModel> CREATOR = new Creator<ResultExamQuestionModel>() {
        @Override
        public ResultExamQuestionModel createFromParcel(Parcel in) {
            return new ResultExamQuestionModel(in);
        }

        @Override
        public ResultExamQuestionModel[] newArray(int size) {
            return new ResultExamQuestionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are passed through to the nested answer's own writeToParcel.
        dest.writeParcelable(answer, flags);
        // Writes the list size, or -1 for null, then each choice through its own writeToParcel
        // without a per-item class name, which is why reading needs the choice CREATOR.
        dest.writeTypedList(choices);
        dest.writeString(examField);
        dest.writeInt(groupnum);
        dest.writeString(id);
        dest.writeInt(num);
        dest.writeInt(playnum);
        dest.writeString(prepareBeat);
        dest.writeString(questionKind);
        dest.writeString(questionType);
        dest.writeString(shortAnswerOptionUrls);
        dest.writeString(standardNote);
        dest.writeString(startNote);
        dest.writeString(subType);
        dest.writeString(templateFileUrl);
        dest.writeString(title);
        dest.writeString(titleAudioUrl);
        dest.writeString(titleImageUrl);
        dest.writeString(titleXmlUrl);
        dest.writeString(subjectType);
    }
}
