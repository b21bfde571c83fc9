/*
 * Holds a note's pitch as three strings. Numeric use means parsing octave and alter first, and
 * alter may be null.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

/**
 * 音高 <pitch>：音名、八度和变音（半音数，文本形式）
 */
public class Pitch {
    /** 音名 C..B */
    private String step;
    /** 八度，中央C所在八度为 4 */
    private String octave;
    /** 升降半音数，如 "1"、"-1"，没有时为 null */
    private String alter;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getOctave() {
        return octave;
    }

    public void setOctave(String octave) {
        this.octave = octave;
    }

    public String getAlter() {
        return alter;
    }

    public void setAlter(String alter) {
        this.alter = alter;
    }
}
