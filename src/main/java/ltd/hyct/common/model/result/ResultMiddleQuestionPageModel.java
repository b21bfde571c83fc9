/*
 * Holds one question's data, mostly as raw strings plus two nested lists of options and knowledge
 * details, and converts itself to and from an Android Parcel. writeToParcel and the Parcel
 * constructor must agree value for value. The CREATOR field is how the framework reaches that
 * constructor. Apart from accessors, the only logic is getDifficultyByMapping, which turns the
 * difficulty string into a level label. Options and KnowledgeDetails are inner classes, so every
 * element is tied to an enclosing model instance.
 */
package ltd.hyct.common.model.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Question model passed between screens as a Parcelable. The String fields travel in the parcel,
 * followed by options and knowledgeDetails field by field, with a count of -1 standing for a null
 * list. isSelect is not written, so after unparcelling it holds false.
 */
public class ResultMiddleQuestionPageModel extends ResultBaseModel implements Parcelable {


    /**
     * These String fields are stored exactly as set, with no parsing or validation.
     * Numeric-looking values such as difficulty are converted only on demand, by
     * getDifficultyByMapping.
     */
    private String analysis;
    private String answerFileId;
    private String chordDecomposition;
    private String commitTime;
    private String compositeAbilitys;
    private String delay;
    private String denominator;
    private String difficulty;
    private String dimension;
    private String discrimination;
    private String estimateTime;
    private String examField;
    private String examType;
    private String explaine;
    private String fileId;
    private String fileExt;
    private String fileUrl;
    private String grade;
    private String hasStaff;
    private String id;
    private String interval;
    /**
     * A parcel round trip keeps null and empty apart: null comes back as null, and an empty list
     * comes back as a new empty list.
     */
    private ArrayList<KnowledgeDetails> knowledgeDetails;
    private String knowledges;
    private String limitTime;
    private String mainChord;
    private String measurenum;
    private String numerator;
    /**
     * Follows the same null-versus-empty rule as knowledgeDetails. Each element's isSelected flag
     * travels through the parcel, unlike the outer isSelect.
     */
    private ArrayList<Options> options;
    private String payLevel;
    private String playnum;
    private String prepareBeat;
    private String prepareTime;
    private String presentType;
    private String questionType;
    private String reliability;
    private String score;
    private String secretLevel;
    private String sightSingPrepareBeat;
    private String songId;
    private String standardAnswer;
    private String standardNote;
    private String subjectType;
    private String templateFileId;
    private String templateFileUrl;
    private String tempo;
    private String title;
    private String tune;
    private String validity;
    private String version;
    private String whetherChecked;
    private String whetherInterval;
    private String whetherNumbered;
    private String whetherOpen;
    private String whetherPlayDebugPitch;
    private String whetherPlayStartNote;
    private String whetherShowTimeSignature;
    private String year;
    private boolean isSelect;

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

    /**
     * This class is inner, not static, so an instance can only be made through an enclosing model
     * (model.new KnowledgeDetails()). The Parcel constructor creates them with the model under
     * construction as that enclosing instance. Its two fields are parcelled as no, then title.
     */
    public class KnowledgeDetails{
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
     * Like KnowledgeDetails, this is an inner class, so each option keeps a reference to the model
     * that created it. Its values travel in the order content, fileId, id, questionId, value,
     * whetherTrue, isSelected, fileUrl, which differs from the declaration order. A new field must
     * be appended at the same point in both writeToParcel and the Parcel constructor.
     */
    public class Options{
        private String fileUrl;
        private String content;
        private String fileId;
        private String id;
        private String questionId;
        private String value;
        private String whetherTrue;
        /**
         * Parcelled as one byte, 1 for true and 0 for false. It is read back as true for any
         * nonzero byte.
         */
        private boolean isSelected;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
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

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor; the parcel holds only
        // strings, ints and bytes.
        return 0;
    }

    /**
     * Writes every String field, then options and knowledgeDetails, in a fixed order. The Parcel
     * constructor reads them back in exactly this order. Adding, removing or reordering a field
     * here without the same change there shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel.writeString accepts null, and readString returns null for it, so unset fields
        // round-trip as null.
        dest.writeString(analysis);
        dest.writeString(answerFileId);
        dest.writeString(chordDecomposition);
        dest.writeString(commitTime);
        dest.writeString(compositeAbilitys);
        dest.writeString(delay);
        dest.writeString(denominator);
        dest.writeString(difficulty);
        dest.writeString(dimension);
        dest.writeString(discrimination);
        dest.writeString(estimateTime);
        dest.writeString(examField);
        dest.writeString(examType);
        dest.writeString(explaine);
        dest.writeString(fileId);
        dest.writeString(fileExt);
        dest.writeString(fileUrl);
        dest.writeString(grade);
        dest.writeString(hasStaff);
        dest.writeString(id);
        dest.writeString(interval);
        dest.writeString(knowledges);
        dest.writeString(limitTime);
        dest.writeString(mainChord);
        dest.writeString(measurenum);
        dest.writeString(numerator);
        dest.writeString(payLevel);
        dest.writeString(playnum);
        dest.writeString(prepareBeat);
        dest.writeString(prepareTime);
        dest.writeString(presentType);
        dest.writeString(questionType);
        dest.writeString(reliability);
        dest.writeString(score);
        dest.writeString(secretLevel);
        dest.writeString(sightSingPrepareBeat);
        dest.writeString(songId);
        dest.writeString(standardAnswer);
        dest.writeString(standardNote);
        dest.writeString(subjectType);
        dest.writeString(templateFileId);
        dest.writeString(templateFileUrl);
        dest.writeString(tempo);
        dest.writeString(title);
        dest.writeString(tune);
        dest.writeString(validity);
        dest.writeString(version);
        dest.writeString(whetherChecked);
        dest.writeString(whetherInterval);
        dest.writeString(whetherNumbered);
        dest.writeString(whetherOpen);
        dest.writeString(whetherPlayDebugPitch);
        dest.writeString(whetherPlayStartNote);
        dest.writeString(whetherShowTimeSignature);
        dest.writeString(year);
        // An empty list still writes a count of 0, so the reader rebuilds an empty list. Only a
        // null list produces the -1 marker.
        if (options == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(options.size());
            // Elements are written in list order, and the constructor appends them in read order,
            // so element order survives the round trip.
            for (Options o : options) {
                dest.writeString(o.content);
                dest.writeString(o.fileId);
                dest.writeString(o.id);
                dest.writeString(o.questionId);
                dest.writeString(o.value);
                dest.writeString(o.whetherTrue);
                dest.writeByte((byte) (o.isSelected ? 1 : 0));
                // fileUrl comes after the flag byte. Moving it on one side only would shift every
                // later value, including the knowledgeDetails count.
                dest.writeString(o.fileUrl);
            }
        }
        if (knowledgeDetails == null) {
            dest.writeInt(-1);
        } else {
            // For a list of 3 entries this block is the int 3 followed by 6 strings, no and title
            // per entry.
            dest.writeInt(knowledgeDetails.size());
            for (KnowledgeDetails k : knowledgeDetails) {
                dest.writeString(k.no);
                dest.writeString(k.title);
            }
        }
    }

    /**
     * Mirror of writeToParcel. It must read the same fields, in the same order, with the same
     * readString calls, or later fields get mismatched values. isSelect is left at its default
     * here.
     */
    protected ResultMiddleQuestionPageModel(Parcel in) {
        // The first 55 reads fill the String fields in the same order as the 55 writeString calls
        // in writeToParcel.
        analysis = in.readString();
        answerFileId = in.readString();
        chordDecomposition = in.readString();
        commitTime = in.readString();
        compositeAbilitys = in.readString();
        delay = in.readString();
        denominator = in.readString();
        difficulty = in.readString();
        dimension = in.readString();
        discrimination = in.readString();
        estimateTime = in.readString();
        examField = in.readString();
        examType = in.readString();
        explaine = in.readString();
        fileId = in.readString();
        fileExt = in.readString();
        fileUrl = in.readString();
        grade = in.readString();
        hasStaff = in.readString();
        id = in.readString();
        interval = in.readString();
        knowledges = in.readString();
        limitTime = in.readString();
        mainChord = in.readString();
        measurenum = in.readString();
        numerator = in.readString();
        payLevel = in.readString();
        playnum = in.readString();
        prepareBeat = in.readString();
        prepareTime = in.readString();
        presentType = in.readString();
        questionType = in.readString();
        reliability = in.readString();
        score = in.readString();
        secretLevel = in.readString();
        sightSingPrepareBeat = in.readString();
        songId = in.readString();
        standardAnswer = in.readString();
        standardNote = in.readString();
        subjectType = in.readString();
        templateFileId = in.readString();
        templateFileUrl = in.readString();
        tempo = in.readString();
        title = in.readString();
        tune = in.readString();
        validity = in.readString();
        version = in.readString();
        whetherChecked = in.readString();
        whetherInterval = in.readString();
        whetherNumbered = in.readString();
        whetherOpen = in.readString();
        whetherPlayDebugPitch = in.readString();
        whetherPlayStartNote = in.readString();
        whetherShowTimeSignature = in.readString();
        year = in.readString();
        // A count of -1 skips the block and leaves options null. A count of 0 or more builds a
        // list of that capacity. For example, a count of 2 consumes 2 × 8 values, each option
        // being 7 strings and 1 byte.
        int optionCount = in.readInt();
        if (optionCount >= 0) {
            options = new ArrayList<Options>(optionCount);
            for (int i = 0; i < optionCount; i++) {
                // Created as an inner instance of the model now being built, so its enclosing
                // reference points at this object.
                Options o = new Options();
                o.content = in.readString();
                o.fileId = in.readString();
                o.id = in.readString();
                o.questionId = in.readString();
                o.value = in.readString();
                o.whetherTrue = in.readString();
                o.isSelected = in.readByte() != 0;
                o.fileUrl = in.readString();
                options.add(o);
            }
        }
        // Read only after every option value has been consumed. This is why the option block must
        // be exactly as long on both sides.
        int knowledgeCount = in.readInt();
        if (knowledgeCount >= 0) {
            knowledgeDetails = new ArrayList<KnowledgeDetails>(knowledgeCount);
            for (int i = 0; i < knowledgeCount; i++) {
                // Same inner-class construction as for options: the enclosing instance is the
                // model being unparcelled.
                KnowledgeDetails k = new KnowledgeDetails();
                k.no = in.readString();
                k.title = in.readString();
                knowledgeDetails.add(k);
            }
        }
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel this type. createFromParcel
     * delegates to the protected constructor, so that constructor need not be public.
     */
    public static final Creator<ResultMiddleQuestionPageModel> CREATOR = new Creator<ResultMiddleQuestionPageModel>() {
        @Override
        public ResultMiddleQuestionPageModel createFromParcel(Parcel in) {
            return new ResultMiddleQuestionPageModel(in);
        }

        @Override
        public ResultMiddleQuestionPageModel[] newArray(int size) {
            // Used when the framework reads arrays of this type; it returns an array of the
            // requested size filled with nulls.
            return new ResultMiddleQuestionPageModel[size];
        }
    };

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

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getCompositeAbilitys() {
        return compositeAbilitys;
    }

    public void setCompositeAbilitys(String compositeAbilitys) {
        this.compositeAbilitys = compositeAbilitys;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getDenominator() {
        return denominator;
    }

    public void setDenominator(String denominator) {
        this.denominator = denominator;
    }

    public String getDifficulty() {
        return difficulty;
    }

    /**
     * Computes level = (int)((1.1 - difficulty) * 10) and appends 级. For "0.5": 1.1 - 0.5 is
     * 0.6000000000000001 in double, times 10 is 6.000000000000001, and the cast gives "6级". "1.1"
     * gives "0级", and "2.0" gives -8.999…, which truncates to "-8级". Null, empty or unparsable
     * input returns the default "1级".
     */
    public String getDifficultyByMapping() {
        String value = "1级";
        try {
            // TextUtils.isEmpty is true for both null and "", so either returns the default before
            // parseDouble can throw.
            if(TextUtils.isEmpty(difficulty)){
                return value;
            }else {
                double diff = Double.parseDouble(difficulty);
                double asd1 = (1.1 - diff);
                double asd2 = asd1 * 10;
                // The int cast drops the fraction toward zero, so 6.9 becomes 6 and -8.99 becomes
                // -8.
                value = ((int) asd2) + "级";
                return value;
            }
        }catch (Exception ignore){
            return value;
        }
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getDiscrimination() {
        return discrimination;
    }

    public void setDiscrimination(String discrimination) {
        this.discrimination = discrimination;
    }

    public String getEstimateTime() {
        return estimateTime;
    }

    public void setEstimateTime(String estimateTime) {
        this.estimateTime = estimateTime;
    }

    public String getExamField() {
        return examField;
    }

    public void setExamField(String examField) {
        this.examField = examField;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getHasStaff() {
        return hasStaff;
    }

    public void setHasStaff(String hasStaff) {
        this.hasStaff = hasStaff;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this model.
     */
    public ArrayList<KnowledgeDetails> getKnowledgeDetails() {
        return knowledgeDetails;
    }

    public void setKnowledgeDetails(ArrayList<KnowledgeDetails> knowledgeDetails) {
        this.knowledgeDetails = knowledgeDetails;
    }

    public String getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(String knowledges) {
        this.knowledges = knowledges;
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

    public String getMeasurenum() {
        return measurenum;
    }

    public void setMeasurenum(String measurenum) {
        this.measurenum = measurenum;
    }

    public String getNumerator() {
        return numerator;
    }

    public void setNumerator(String numerator) {
        this.numerator = numerator;
    }

    /**
     * Returns the stored list itself. Setting isSelected on an element here changes the option
     * this model will parcel.
     */
    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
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

    public String getPresentType() {
        return presentType;
    }

    public void setPresentType(String presentType) {
        this.presentType = presentType;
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

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getWhetherNumbered() {
        return whetherNumbered;
    }

    public void setWhetherNumbered(String whetherNumbered) {
        this.whetherNumbered = whetherNumbered;
    }

    public String getWhetherOpen() {
        return whetherOpen;
    }

    public void setWhetherOpen(String whetherOpen) {
        this.whetherOpen = whetherOpen;
    }

    public String getWhetherPlayDebugPitch() {
        return whetherPlayDebugPitch;
    }

    public void setWhetherPlayDebugPitch(String whetherPlayDebugPitch) {
        this.whetherPlayDebugPitch = whetherPlayDebugPitch;
    }

    public String getWhetherPlayStartNote() {
        return whetherPlayStartNote;
    }

    public void setWhetherPlayStartNote(String whetherPlayStartNote) {
        this.whetherPlayStartNote = whetherPlayStartNote;
    }

    public String getWhetherShowTimeSignature() {
        return whetherShowTimeSignature;
    }

    public void setWhetherShowTimeSignature(String whetherShowTimeSignature) {
        this.whetherShowTimeSignature = whetherShowTimeSignature;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
