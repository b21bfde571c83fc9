/*
 * Plain holder for one MusicXML lyric entry. number is only stored here: RestSymbol draws the
 * first two list entries in list order without consulting it.
 */
package ltd.hyct.sheetliblibrary.sheet.symbol;

/**
 * 歌词 <lyric number="1">：第几行、音节位置（single/begin/middle/end）和文字
 */
public class Lyric {
    private int number;
    private String syllabic;
    private String text;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSyllabic() {
        return syllabic;
    }

    public void setSyllabic(String syllabic) {
        this.syllabic = syllabic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
