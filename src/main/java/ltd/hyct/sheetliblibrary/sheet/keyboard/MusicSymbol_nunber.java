package ltd.hyct.sheetliblibrary.sheet.keyboard;

/**
 * 音符对应的简谱：级数、八度和名称（"级数-八度"），由 MusicNumbered_Parse.GetMusicNum 计算
 */
public class MusicSymbol_nunber {
    private int step;
    private int oct;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
