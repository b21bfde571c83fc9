/*
 * Carries only the scale step and octave of a numbered-notation note. Both start at 0, and the
 * name passed to setName is discarded.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

/**
 * 音符对应的简谱：级数、八度和名称（"级数-八度"），由 MusicNumbered_Parse.GetMusicNum 计算
 */
public class MusicSymbol_nunber {
    private int step;
    private int oct;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getOct() {
        return oct;
    }

    public void setOct(int oct) {
        this.oct = oct;
    }

    /** 名称（"级数-八度"）；绘制只用级数和八度，不保存 */
    public void setName(String name) {
    }
}
