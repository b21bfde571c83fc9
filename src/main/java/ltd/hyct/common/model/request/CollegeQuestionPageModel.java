/*
 * Query conditions for paging through the college-entrance question bank. The object can travel
 * between screens through Intent or Bundle extras because it implements Parcelable. Paging uses
 * two ints; every other filter is a String or a String array, and any of them may be left null.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds the object from that stream. The two must stay in step: a field added to one, or moved,
 * must change the other the same way, or every later value is read into the wrong field.
 */
package ltd.hyct.common.model.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 高考题库分页查询条件（可通过 Intent/Bundle 传递）
 */
public class CollegeQuestionPageModel implements Parcelable {
    /**
     * pageNum and pageSize default to 0 when never set, and a 0 still goes out with the query.
     */
    private int pageNum;
    private int pageSize;
    private String examField;
    /**
     * The array filters may be null. writeStringArray writes a null marker for them, and
     * createStringArray reads it back as null, so null survives the round trip.
     */
    private String[] subjectTypes;
    private String[] questionTypes;
    private String[] knowledges;
    private String[] questionIds;
    private String difficulty;
    private String payLevel;
    private String num;
    private String area;
    private String bookName;
    private String year;
    private String questionKind;
    private String countryType;
    private String useType;
    private String version;

    /**
     * Builds an empty query for code to fill in through setters; the Parcel constructor is kept
     * for CREATOR.
     */
    public CollegeQuestionPageModel() {
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getExamField() {
        return examField;
    }

    public void setExamField(String examField) {
        this.examField = examField;
    }

    public String[] getSubjectTypes() {
        // Returns the stored array itself, not a copy, so a change made by the caller also changes
        // this query.
        return subjectTypes;
    }

    public void setSubjectTypes(String[] subjectTypes) {
        this.subjectTypes = subjectTypes;
    }

    public String[] getQuestionTypes() {
        return questionTypes;
    }

    public void setQuestionTypes(String[] questionTypes) {
        this.questionTypes = questionTypes;
    }

    public String[] getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(String[] knowledges) {
        this.knowledges = knowledges;
    }

    public String[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(String[] questionIds) {
        this.questionIds = questionIds;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getQuestionKind() {
        return questionKind;
    }

    public void setQuestionKind(String questionKind) {
        this.questionKind = questionKind;
    }

    public String getCountryType() {
        return countryType;
    }

    public void setCountryType(String countryType) {
        this.countryType = countryType;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Must read in exactly the order writeToParcel writes: the two ints, examField, the four
     * arrays, then the ten Strings.
     */
    protected CollegeQuestionPageModel(Parcel in) {
        pageNum = in.readInt();
        pageSize = in.readInt();
        examField = in.readString();
        // createStringArray returns a new array, so the rebuilt object shares no arrays with the
        // sender.
        subjectTypes = in.createStringArray();
        questionTypes = in.createStringArray();
        knowledges = in.createStringArray();
        questionIds = in.createStringArray();
        difficulty = in.readString();
        payLevel = in.readString();
        num = in.readString();
        area = in.readString();
        bookName = in.readString();
        year = in.readString();
        questionKind = in.readString();
        countryType = in.readString();
        useType = in.readString();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor above. Inserting or
        // reordering a line here without the same change there corrupts every field after it.
        dest.writeInt(pageNum);
        dest.writeInt(pageSize);
        dest.writeString(examField);
        dest.writeStringArray(subjectTypes);
        dest.writeStringArray(questionTypes);
        dest.writeStringArray(knowledges);
        dest.writeStringArray(questionIds);
        dest.writeString(difficulty);
        dest.writeString(payLevel);
        dest.writeString(num);
        dest.writeString(area);
        dest.writeString(bookName);
        dest.writeString(year);
        dest.writeString(questionKind);
        dest.writeString(countryType);
        dest.writeString(useType);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static field to be named CREATOR; Android uses it to rebuild
     * the object and to allocate typed arrays of it.
     */
    public static final Creator<CollegeQuestionPageModel> CREATOR = new Creator<CollegeQuestionPageModel>() {
        @Override
        public CollegeQuestionPageModel createFromParcel(Parcel in) {
            return new CollegeQuestionPageModel(in);
        }

        @Override
        public CollegeQuestionPageModel[] newArray(int size) {
            return new CollegeQuestionPageModel[size];
        }
    };
}
