/*
 * Holds one question record as string properties plus a list of Option entries, each behind a
 * plain getter and setter with no parsing, validation or copying. Five fields start as empty
 * strings: guid, title, title_memo, type and choices_number. The option list starts empty, so on a
 * fresh object none of these getters returns null. Every other field starts null until a setter
 * runs. The title_memo field is reached through two accessor pairs that read and write the same
 * value, and callers must turn the stored text into numbers or flags themselves.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.xml.Option;

public class Question {

    /**
     * Initialised to empty strings so that a question built without these values still yields ""
     * rather than null from its getters.
     */
    private String guid = "";
    private String title = "";
    private String title_memo = "";
    private String type = "";//类型
    private String choices_number = "";
    /**
     * Starts as an empty list; getOptions hands out this same list, so adding to the returned list
     * changes the question.
     */
    private ArrayList<Option> options = new ArrayList<>();
    /**
     * This field and all below it have no initialiser, so they read as null until explicitly set.
     */
    private String difficulty;//难度
    private String subject;
    private String img;
    private String audio;
    private String ispublic;
    private String examfield;
    private String keysig;
    private String tempo;
    private String preparetime;
    private String limittime;
    private String reliability;
    private String validity;
    private String discrimination;
    private String secretlevel;
    private String analysis;
    private String knowledge;
    /**
     * The isplay flags are stored as strings, not booleans; whatever text the caller sets comes
     * back unchanged.
     */
    private String isplaystandardnote;
    private String isplaypreparebeat;
    private String isplaymainchord;
    private String isplaydebugpitch;
    private String isplaystartnote;
    /**
     * Counts and times such as playnum, delay and estimatetime are kept as text, so a caller
     * needing numbers must parse them and handle null.
     */
    private String playnum;
    private String delay;
    private String estimatetime;
    private String groupnum;
    private String measurenum;
    /**
     * Numerator and denominator are separate strings with no check that they form a valid fraction
     * or that the denominator is non-zero.
     */
    private String numerator;
    private String denominator;


    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the same title_memo field as getTitle_memo, so either accessor pair can be used.
     */
    public String getTitlefile_memo() {
        return title_memo;
    }

    public void setTitlefile_memo(String titlefile_memo) {
        this.title_memo = titlefile_memo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChoices_number() {
        return choices_number;
    }

    public void setChoices_number(String choices_number) {
        this.choices_number = choices_number;
    }

    /**
     * Returns the live list rather than a copy, so callers share it with this object.
     */
    public ArrayList<Option> getOptions() {
        return options;
    }

    /**
     * Stores the given list reference itself; passing null makes getOptions return null instead of
     * an empty list.
     */
    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getTitle_memo() {
        return title_memo;
    }

    /**
     * Writes the same field as setTitlefile_memo, so the last call of either wins.
     */
    public void setTitle_memo(String title_memo) {
        this.title_memo = title_memo;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getExamfield() {
        return examfield;
    }

    public void setExamfield(String examfield) {
        this.examfield = examfield;
    }

    public String getKeysig() {
        return keysig;
    }

    public void setKeysig(String keysig) {
        this.keysig = keysig;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public String getPreparetime() {
        return preparetime;
    }

    public void setPreparetime(String preparetime) {
        this.preparetime = preparetime;
    }

    public String getLimittime() {
        return limittime;
    }

    public void setLimittime(String limittime) {
        this.limittime = limittime;
    }

    public String getReliability() {
        return reliability;
    }

    public void setReliability(String reliability) {
        this.reliability = reliability;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDiscrimination() {
        return discrimination;
    }

    public void setDiscrimination(String discrimination) {
        this.discrimination = discrimination;
    }

    public String getSecretlevel() {
        return secretlevel;
    }

    public void setSecretlevel(String secretlevel) {
        this.secretlevel = secretlevel;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public String getIsplaystandardnote() {
        return isplaystandardnote;
    }

    public void setIsplaystandardnote(String isplaystandardnote) {
        this.isplaystandardnote = isplaystandardnote;
    }

    public String getIsplaypreparebeat() {
        return isplaypreparebeat;
    }

    public void setIsplaypreparebeat(String isplaypreparebeat) {
        this.isplaypreparebeat = isplaypreparebeat;
    }

    public String getIsplaymainchord() {
        return isplaymainchord;
    }

    public void setIsplaymainchord(String isplaymainchord) {
        this.isplaymainchord = isplaymainchord;
    }

    public String getIsplaydebugpitch() {
        return isplaydebugpitch;
    }

    public void setIsplaydebugpitch(String isplaydebugpitch) {
        this.isplaydebugpitch = isplaydebugpitch;
    }

    public String getIsplaystartnote() {
        return isplaystartnote;
    }

    public void setIsplaystartnote(String isplaystartnote) {
        this.isplaystartnote = isplaystartnote;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getEstimatetime() {
        return estimatetime;
    }

    public void setEstimatetime(String estimatetime) {
        this.estimatetime = estimatetime;
    }

    public String getGroupnum() {
        return groupnum;
    }

    public void setGroupnum(String groupnum) {
        this.groupnum = groupnum;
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

    public String getDenominator() {
        return denominator;
    }

    public void setDenominator(String denominator) {
        this.denominator = denominator;
    }
}
