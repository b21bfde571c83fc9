/*
 * Holds one question from a paged question list, with dozens of mostly string attributes, a list
 * of answer options and a list of knowledge points, and lets it travel between Android components
 * as a Parcelable. writeToParcel writes every scalar field in one fixed sequence and then the two
 * lists. The Parcel constructor, reached through CREATOR, reads them back in that same sequence,
 * so the two methods must always be edited together. getDifficultyByMapping turns the stored
 * difficulty string into a level label. The nested Options and KnowledgeDetails types are plain
 * holders whose private fields the outer class reads and writes directly while parceling.
 */
package ltd.hyct.common.model.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 分页请求题目列表返回体
 */

public class ResultCollegeQuestionPageModel extends ResultBaseModel implements Parcelable {
    /**
     * Starts at 0 before any constructor body runs; the Parcel constructor then overwrites it with
     * the int that was written.
     */
    private int workCount = 0;
    private String analysis;
    private String answerFileId;
    private String chordDecomposition;
    private String commitedTime;
    private String countryType;
    private String delay;
    private String difficulty;
    private String discrimination;
    private String estimatetime;
    private String examField;
    private String explaine;
    private String fileId;
    private String grade;
    private String fileAppendixUrl;
    private String fileUrl;
    private String fileExt;
    private String groupnum;
    private String id;
    private String interval;
    private String knowledge;
    private String limitTime;
    private String mainChord;
    private String payLevel;
    private String playnum;
    private String prepareBeat;
    private String prepareTime;
    private String quality;
    private String questionType;
    private String reliability;
    private String score;
    private String secretLevel;
    private String sightSingPrepareBeat;
    private String standardAnswer;
    private String standardNote;
    private String startNote;
    private String subjectType;
    private String templateFileId;
    private String templateFileUrl;
    private String tempo;
    private String title;
    private String tune;
    private String useType;
    private String validity;
    private String whetherChecked;
    private String whetherInterval;
    private String whetherPlayDebugPitch;
    /**
     * knowledgeDetails and options are written to and read from the Parcel field by field, after
     * all other fields, with a count of -1 standing for a null list.
     */
    private ArrayList<KnowledgeDetails> knowledgeDetails;
    private ArrayList<Options> options;
    private String questionKind;
    /**
     * Selection flag kept on the question itself, separate from each option's own flag; it is
     * parceled as a single byte, 1 for true and 0 for false.
     */
    private boolean isSelect;
    /**
     * year defaults to 2019 and num to 0 when nothing sets them. A Parcel round trip replaces both
     * defaults with the values that were written.
     */
    private int year = 2019;
    private String area;
    private int num = 0;
    private String version;
    private String shortAnswerOptionFileUrls;
    private String audioFileUrl;
    private String bookName;

    /**
     * Reads the fields in exactly the sequence writeToParcel writes them, not in declaration
     * order. questionKind comes between quality and questionType, and workCount, isSelect, year,
     * area, num, countryType and useType follow the whetherPlayDebugPitch string. Parcel values
     * carry no names, so reordering a read, or adding one without the matching write, shifts every
     * later value into the wrong field.
     */
    protected ResultCollegeQuestionPageModel(Parcel in) {
        analysis = in.readString();
        answerFileId = in.readString();
        chordDecomposition = in.readString();
        commitedTime = in.readString();
        delay = in.readString();
        difficulty = in.readString();
        discrimination = in.readString();
        estimatetime = in.readString();
        examField = in.readString();
        explaine = in.readString();
        fileId = in.readString();
        grade = in.readString();
        fileAppendixUrl = in.readString();
        fileUrl = in.readString();
        fileExt = in.readString();
        groupnum = in.readString();
        id = in.readString();
        interval = in.readString();
        knowledge = in.readString();
        limitTime = in.readString();
        mainChord = in.readString();
        payLevel = in.readString();
        playnum = in.readString();
        prepareBeat = in.readString();
        prepareTime = in.readString();
        quality = in.readString();
        questionKind = in.readString();
        questionType = in.readString();
        reliability = in.readString();
        score = in.readString();
        secretLevel = in.readString();
        sightSingPrepareBeat = in.readString();
        standardAnswer = in.readString();
        standardNote = in.readString();
        startNote = in.readString();
        subjectType = in.readString();
        templateFileId = in.readString();
        templateFileUrl = in.readString();
        tempo = in.readString();
        title = in.readString();
        tune = in.readString();
        validity = in.readString();
        whetherChecked = in.readString();
        whetherInterval = in.readString();
        whetherPlayDebugPitch = in.readString();
        // workCount is declared first but read here, after all the leading strings, because that
        // is where writeToParcel puts it.
        workCount = in.readInt();
        // The boolean was written as one byte; any nonzero byte reads as true.
        isSelect = in.readByte() != 0;
        year = in.readInt();
        area = in.readString();
        num = in.readInt();
        countryType = in.readString();
        useType = in.readString();
        version = in.readString();
        // shortAnswerOptionFileUrls is a single string rather than a list, so it travels as one
        // string like the other scalar fields.
        shortAnswerOptionFileUrls = in.readString();
        audioFileUrl = in.readString();
        bookName = in.readString();
        // A count of -1 marks a list that was null when written, and the field is then left null.
        // A count of 0 rebuilds an empty list, so null and empty stay distinct across the round
        // trip. Options come before knowledge details because writeToParcel writes them in that
        // order.
        int optionCount = in.readInt();
        if (optionCount >= 0) {
            options = new ArrayList<Options>(optionCount);
            for (int i = 0; i < optionCount; i++) {
                // Each option is rebuilt field by field in the order writeToParcel wrote it:
                // content, fileId, id, questionId, value, whetherTrue, the isSelect byte, then
                // fileUrl. The outer class can set the nested class's private fields directly.
                Options o = new Options();
                o.content = in.readString();
                o.fileId = in.readString();
                o.id = in.readString();
                o.questionId = in.readString();
                o.value = in.readString();
                o.whetherTrue = in.readString();
                o.isSelect = in.readByte() != 0;
                o.fileUrl = in.readString();
                options.add(o);
            }
        }
        // Knowledge details use the same -1 convention. They are read only after every option
        // record has been consumed, so a mismatch in the option fields would misalign this count
        // as well.
        int knowledgeCount = in.readInt();
        if (knowledgeCount >= 0) {
            knowledgeDetails = new ArrayList<KnowledgeDetails>(knowledgeCount);
            for (int i = 0; i < knowledgeCount; i++) {
                // Because KnowledgeDetails is an inner class, each element created here is bound
                // to the model instance being rebuilt.
                KnowledgeDetails k = new KnowledgeDetails();
                k.no = in.readString();
                k.title = in.readString();
                knowledgeDetails.add(k);
            }
        }
    }

    public String getFileAppendixUrl() {
        return fileAppendixUrl;
    }

    public void setFileAppendixUrl(String fileAppendixUrl) {
        this.fileAppendixUrl = fileAppendixUrl;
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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAnswerFileId() {
        return answerFileId;
    }

    public void setAnswerFileId(String answerFileId) {
        this.answerFileId = answerFileId;
    }

    public String getChordDecomposition() {
        return chordDecomposition;
    }

    public void setChordDecomposition(String chordDecomposition) {
        this.chordDecomposition = chordDecomposition;
    }

    public String getCommitedTime() {
        return commitedTime;
    }

    public void setCommitedTime(String commitedTime) {
        this.commitedTime = commitedTime;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getDifficulty() {
        return difficulty;
    }

    /**
     * Maps the stored difficulty to a level label by computing (1.1 - difficulty) * 10, so a lower
     * difficulty value gives a higher level. For example, "1" gives (1.1 - 1) * 10, slightly above
     * 1, hence "1级", and "0.5" gives about 6, hence "6级". A null or empty difficulty, or one that
     * Double.parseDouble rejects, leaves the default "1级", because the exception is caught and
     * ignored.
     */
    public String getDifficultyByMapping() {
        String str = "1级";
        try {
            if (!TextUtils.isEmpty(difficulty)) {
                // The cast to int truncates toward zero and drops any fraction, so a product of
                // 6.9 would give "6级".
                double dd = (1.1 - Double.parseDouble(difficulty)) * 10;
                str = ((int) dd) + "级";
            }
        }catch (Exception e){

        }
        return str;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getDiscrimination() {
        return discrimination;
    }

    public void setDiscrimination(String discrimination) {
        this.discrimination = discrimination;
    }

    public String getEstimatetime() {
        return estimatetime;
    }

    public void setEstimatetime(String estimatetime) {
        this.estimatetime = estimatetime;
    }

    public String getExamField() {
        return examField;
    }

    public void setExamField(String examField) {
        this.examField = examField;
    }

    public String getExplaine() {
        return explaine;
    }

    public void setExplaine(String explaine) {
        this.explaine = explaine;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getGroupnum() {
        return groupnum;
    }

    public void setGroupnum(String groupnum) {
        this.groupnum = groupnum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model and what
     * writeToParcel later writes. It is null when no list was set or when a -1 count was read.
     */
    public ArrayList<KnowledgeDetails> getKnowledgeDetails() {
        return knowledgeDetails;
    }

    /**
     * Stores the given reference, so later changes the caller makes to that list show up in this
     * model.
     */
    public void setKnowledgeDetails(ArrayList<KnowledgeDetails> knowledgeDetails) {
        this.knowledgeDetails = knowledgeDetails;
    }

    /**
     * Returns the stored list itself, not a copy, and may be null in the same cases as
     * knowledgeDetails.
     */
    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public String getMainChord() {
        return mainChord;
    }

    public void setMainChord(String mainChord) {
        this.mainChord = mainChord;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getPrepareBeat() {
        return prepareBeat;
    }

    public void setPrepareBeat(String prepareBeat) {
        this.prepareBeat = prepareBeat;
    }

    public String getPrepareTime() {
        return prepareTime;
    }

    public void setPrepareTime(String prepareTime) {
        this.prepareTime = prepareTime;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getReliability() {
        return reliability;
    }

    public void setReliability(String reliability) {
        this.reliability = reliability;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    public String getSightSingPrepareBeat() {
        return sightSingPrepareBeat;
    }

    public void setSightSingPrepareBeat(String sightSingPrepareBeat) {
        this.sightSingPrepareBeat = sightSingPrepareBeat;
    }

    public String getStandardAnswer() {
        return standardAnswer;
    }

    public void setStandardAnswer(String standardAnswer) {
        this.standardAnswer = standardAnswer;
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

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getTemplateFileId() {
        return templateFileId;
    }

    public void setTemplateFileId(String templateFileId) {
        this.templateFileId = templateFileId;
    }

    public String getTemplateFileUrl() {
        return templateFileUrl;
    }

    public void setTemplateFileUrl(String templateFileUrl) {
        this.templateFileUrl = templateFileUrl;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTune() {
        return tune;
    }

    public void setTune(String tune) {
        this.tune = tune;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getWhetherChecked() {
        return whetherChecked;
    }

    public void setWhetherChecked(String whetherChecked) {
        this.whetherChecked = whetherChecked;
    }

    public String getWhetherInterval() {
        return whetherInterval;
    }

    public void setWhetherInterval(String whetherInterval) {
        this.whetherInterval = whetherInterval;
    }

    public String getWhetherPlayDebugPitch() {
        return whetherPlayDebugPitch;
    }

    public void setWhetherPlayDebugPitch(String whetherPlayDebugPitch) {
        this.whetherPlayDebugPitch = whetherPlayDebugPitch;
    }

    public String getShortAnswerOptionFileUrls() {
        return shortAnswerOptionFileUrls;
    }

    public void setShortAnswerOptionFileUrls(String shortAnswerOptionFileUrls) {
        this.shortAnswerOptionFileUrls = shortAnswerOptionFileUrls;
    }

    public String getAudioFileUrl() {
        return audioFileUrl;
    }

    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }

    public String getQuestionKind() {
        return questionKind;
    }

    public void setQuestionKind(String questionKind) {
        this.questionKind = questionKind;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only content flag this method
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(analysis);
        dest.writeString(answerFileId);
        dest.writeString(chordDecomposition);
        dest.writeString(commitedTime);
        dest.writeString(delay);
        dest.writeString(difficulty);
        dest.writeString(discrimination);
        dest.writeString(estimatetime);
        dest.writeString(examField);
        dest.writeString(explaine);
        dest.writeString(fileId);
        dest.writeString(grade);
        dest.writeString(fileAppendixUrl);
        dest.writeString(fileUrl);
        dest.writeString(fileExt);
        dest.writeString(groupnum);
        dest.writeString(id);
        dest.writeString(interval);
        dest.writeString(knowledge);
        dest.writeString(limitTime);
        dest.writeString(mainChord);
        dest.writeString(payLevel);
        dest.writeString(playnum);
        dest.writeString(prepareBeat);
        dest.writeString(prepareTime);
        dest.writeString(quality);
        dest.writeString(questionKind);
        dest.writeString(questionType);
        dest.writeString(reliability);
        dest.writeString(score);
        dest.writeString(secretLevel);
        dest.writeString(sightSingPrepareBeat);
        dest.writeString(standardAnswer);
        dest.writeString(standardNote);
        dest.writeString(startNote);
        dest.writeString(subjectType);
        dest.writeString(templateFileId);
        dest.writeString(templateFileUrl);
        dest.writeString(tempo);
        dest.writeString(title);
        dest.writeString(tune);
        dest.writeString(validity);
        dest.writeString(whetherChecked);
        dest.writeString(whetherInterval);
        dest.writeString(whetherPlayDebugPitch);
        dest.writeInt(workCount);
        // The boolean becomes one byte, 1 or 0, matching the readByte() != 0 test on the reading
        // side.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(year);
        dest.writeString(area);
        dest.writeInt(num);
        dest.writeString(countryType);
        dest.writeString(useType);
        dest.writeString(version);
        dest.writeString(shortAnswerOptionFileUrls);
        dest.writeString(audioFileUrl);
        dest.writeString(bookName);
        // A null list writes -1 in place of a size, so the reader leaves the field null instead of
        // creating a list.
        if (options == null) {
            dest.writeInt(-1);
        } else {
            // The size goes before the elements so that the reader knows how many option records
            // follow.
            dest.writeInt(options.size());
            // Each option's fields go out in the order the Parcel constructor reads them, with its
            // isSelect as a byte between whetherTrue and fileUrl.
            for (Options o : options) {
                dest.writeString(o.content);
                dest.writeString(o.fileId);
                dest.writeString(o.id);
                dest.writeString(o.questionId);
                dest.writeString(o.value);
                dest.writeString(o.whetherTrue);
                dest.writeByte((byte) (o.isSelect ? 1 : 0));
                dest.writeString(o.fileUrl);
            }
        }
        // Knowledge details always follow the options, so the reader's second count lands right
        // after the last option record.
        if (knowledgeDetails == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(knowledgeDetails.size());
            // Only no and title are written for each knowledge point, matching the two reads per
            // element on the other side.
            for (KnowledgeDetails k : knowledgeDetails) {
                dest.writeString(k.no);
                dest.writeString(k.title);
            }
        }
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<ResultCollegeQuestionPageModel> CREATOR = new Creator<ResultCollegeQuestionPageModel>() {
        @Override
        public ResultCollegeQuestionPageModel createFromParcel(Parcel in) {
            return new ResultCollegeQuestionPageModel(in);
        }

        @Override
        public ResultCollegeQuestionPageModel[] newArray(int size) {
            // Only allocates an array of the requested size, with every slot null.
            return new ResultCollegeQuestionPageModel[size];
        }
    };

    /**
     * 题目知识点列表
     */
    public class KnowledgeDetails {
        /**
         * KnowledgeDetails is a non-static inner class, so every instance needs an enclosing
         * ResultCollegeQuestionPageModel. Its two fields are the only ones parceled for each
         * knowledge point.
         */
        private String no;
        private String title;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 题目选项列表
     */
    public static class Options {
        /**
         * All eight fields are parceled by the outer class, which reads and writes them directly.
         * A field added here is lost across a Parcel round trip unless both writeToParcel and the
         * Parcel constructor handle it.
         */
        private String content;
        private String fileId;
        private String id;
        private String questionId;
        private String value;
        private String whetherTrue;
        /**
         * The option-level selection flag, separate from the question's own isSelect; it is false
         * until set and is parceled as a byte.
         */
        private boolean isSelect;
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getWhetherTrue() {
            return whetherTrue;
        }

        public void setWhetherTrue(String whetherTrue) {
            this.whetherTrue = whetherTrue;
        }
    }
}
