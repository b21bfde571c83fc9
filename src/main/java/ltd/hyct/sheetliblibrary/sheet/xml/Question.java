/*
 * Holds one exercise item attached to a score, covering its identity and text, type and subject
 * codes, answer options, assessment values, playback switches and extra counts. Every scalar is a
 * String with no parsing or validation, so numbers and flags reach callers exactly as stored. The
 * guid, title, title_memo, type and choices_number fields start as empty strings and options as an
 * empty list; every other field stays null until its setter runs. There are no cross-field checks,
 * so related values must be kept consistent by whoever fills the object.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

import java.util.ArrayList;

public class Question {
	private String guid="";

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	private String title="";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This one field is served by two accessor pairs, getTitlefile_memo/setTitlefile_memo and
	 * getTitle_memo/setTitle_memo, so a value written through either pair is read back by both.
	 */
	private String title_memo="";

	public String getTitlefile_memo() {
		return title_memo;
	}

	public void setTitlefile_memo(String title_memo) {
		this.title_memo = title_memo;
	}

	private String type="";
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Holds the choice count as text; nothing updates it when options changes, so a caller editing
	 * one must adjust the other.
	 */
	private String choices_number="";

	public String getChoices_number() {
		return choices_number;
	}

	public void setChoices_number(String choices_number) {
		this.choices_number = choices_number;
	}

	/**
	 * The getter returns this same list, so options are added to it in place; setOptions swaps the
	 * reference and accepts null, after which getOptions returns null.
	 */
	private ArrayList<Option> options=new ArrayList<>();

	public ArrayList<Option> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<Option> options) {
		this.options = options;
	}

	/**
	 * Null until set, unlike the string fields above, so callers reading difficulty or any field
	 * declared after it must handle null.
	 */
	private String difficulty;

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	private String subject;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	private String audio;

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getTitle_memo() {
		return title_memo;
	}

	public void setTitle_memo(String title_memo) {
		this.title_memo = title_memo;
	}

	private String ispublic;

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	private String examfield;

	public String getExamfield() {
		return examfield;
	}

	public void setExamfield(String examfield) {
		this.examfield = examfield;
	}

	/**
	 * This key value is separate from the key_fifths held in Attributes; neither class reads the
	 * other.
	 */
	private String keysig;

	public String getKeysig() {
		return keysig;
	}

	public void setKeysig(String keysig) {
		this.keysig = keysig;
	}

	/*
	评估速度
	 */

	private String tempo;

	public String getTempo() {
		return tempo;
	}

	public void setTempo(String tempo) {
		this.tempo = tempo;
	}

	/**
	 * Preparation and limit times are plain strings with no unit or range check here.
	 */
	private String preparetime;

	public String getPreparetime() {
		return preparetime;
	}

	public void setPreparetime(String preparetime) {
		this.preparetime = preparetime;
	}

	private String limittime;

	public String getLimittime() {
		return limittime;
	}

	public void setLimittime(String limittime) {
		this.limittime = limittime;
	}

	private String reliability;

	public String getReliability() {
		return reliability;
	}

	public void setReliability(String reliability) {
		this.reliability = reliability;
	}

	private String validity;

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	private String discrimination;

	public String getDiscrimination() {
		return discrimination;
	}

	public void setDiscrimination(String discrimination) {
		this.discrimination = discrimination;
	}

	private String secretlevel;

	public String getSecretlevel() {
		return secretlevel;
	}

	public void setSecretlevel(String secretlevel) {
		this.secretlevel = secretlevel;
	}

	private String analysis;

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	private String knowledge;

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	/*播放属性*/
	private String isplaystandardnote;

	/**
	 * These playback switches are raw strings; no conversion to boolean happens in this class, so
	 * how they are read is left to the caller.
	 */
	public String getIsplaystandardnote() {
		return isplaystandardnote;
	}

	public void setIsplaystandardnote(String isplaystandardnote) {
		this.isplaystandardnote = isplaystandardnote;
	}

	private String isplaypreparebeat;

	public String getIsplaypreparebeat() {
		return isplaypreparebeat;
	}

	public void setIsplaypreparebeat(String isplaypreparebeat) {
		this.isplaypreparebeat = isplaypreparebeat;
	}

	private String isplaymainchord;

	public String getIsplaymainchord() {
		return isplaymainchord;
	}

	public void setIsplaymainchord(String isplaymainchord) {
		this.isplaymainchord = isplaymainchord;
	}

	private String isplaydebugpitch;

	public String getIsplaydebugpitch() {
		return isplaydebugpitch;
	}

	public void setIsplaydebugpitch(String isplaydebugpitch) {
		this.isplaydebugpitch = isplaydebugpitch;
	}

	private String isplaystartnote;

	public String getIsplaystartnote() {
		return isplaystartnote;
	}

	public void setIsplaystartnote(String isplaystartnote) {
		this.isplaystartnote = isplaystartnote;
	}

	/**
	 * Play count and delay are kept as text; no numeric parse or bounds check happens here.
	 */
	private String playnum;

	public String getPlaynum() {
		return playnum;
	}

	public void setPlaynum(String playnum) {
		this.playnum = playnum;
	}

	private String delay;

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	/*扩展属性*/
	private String estimatetime;

	public String getEstimatetime() {
		return estimatetime;
	}

	public void setEstimatetime(String estimatetime) {
		this.estimatetime = estimatetime;
	}

	private String groupnum;

	public String getGroupnum() {
		return groupnum;
	}

	public void setGroupnum(String groupnum) {
		this.groupnum = groupnum;
	}

	private String measurenum;

	public String getMeasurenum() {
		return measurenum;
	}

	public void setMeasurenum(String measurenum) {
		this.measurenum = measurenum;
	}

	/**
	 * Numerator and denominator are separate from the time_beats and time_beattype in Attributes,
	 * and nothing keeps the two pairs consistent.
	 */
	private String numerator;

	public String getNumerator() {
		return numerator;
	}

	public void setNumerator(String numerator) {
		this.numerator = numerator;
	}

	private String denominator;

	public String getDenominator() {
		return denominator;
	}

	public void setDenominator(String denominator) {
		this.denominator = denominator;
	}
}
