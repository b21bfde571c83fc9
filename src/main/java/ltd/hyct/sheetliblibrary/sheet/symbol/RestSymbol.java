/*
 * A rest whose width matches chord widths and is scaled by the inherited SymbolScale factor. It
 * draws its glyph, its augmentation dots and up to two lyric lines. Its tick length deltatime is
 * derived once in the constructor from the duration and the time signature's ticks per quarter,
 * and setDeltatime can replace it later. Width is recomputed on every getWidth call.
 */
package ltd.hyct.sheetliblibrary.sheet.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.NoteDuration;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.fonts.FontString;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SymbolScale;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * 休止符：宽度与同时值的音符相同，随小节的比例缩放。
 */
public class RestSymbol extends SymbolScale implements MusicSymbol {
    private int starttime;
    private NoteDuration duration;
    private TimeSignature time;
    /** 时值（以 divisions 为单位） */
    private int deltatime;
    private boolean selected = false;
    private int staff_height;
    private ArrayList<Lyric> lyrics;
    private int dots;
    private int staffnum;
    /**
     * Shared by all rests and created on the first lyric draw; only its color is updated on each
     * call.
     */
    private static Paint lyricpaint;

    public RestSymbol(int starttime, NoteDuration duration, TimeSignature time) {
        this.starttime = starttime;
        this.duration = duration;
        this.time = time;
        // Without a time signature, deltatime keeps its default of 0.
        if (time != null) {
            this.deltatime = ticks(duration, time.getQuarter());
        }
    }

    /** 时值对应的 tick 数，quarter 为一个四分音符的 tick 数 */
    private static int ticks(NoteDuration d, int quarter) {
        // Integer division truncates short values. At quarter 960 an Eighth is 480 and a
        // ThirtySecond is 120, but at quarter 1 every value below a Quarter becomes 0.
        switch (d) {
            case Whole:
                return quarter * 4;
            case DottedHalf:
                return quarter * 3;
            case Half:
                return quarter * 2;
            case DottedQuarter:
                return quarter * 3 / 2;
            case Quarter:
                return quarter;
            case DottedEighth:
                return quarter * 3 / 4;
            case Eighth:
                return quarter / 2;
            case Sixteenth:
                return quarter / 4;
            default:
                return quarter / 8;
        }
    }

    public NoteDuration getDuration() {
        return duration;
    }

    public int getDeltatime() {
        return deltatime;
    }

    public void setDeltatime(int deltatime) {
        this.deltatime = deltatime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 连音线的结束端；休止符不画也不保存连音线，忽略 */
    public void setTie(String tie) {
    }

    public void setStaff_height(int staff_height) {
        this.staff_height = staff_height;
    }

    /** 歌词总是最多画两行，行数不需要 */
    public void setLyric_count(int lyric_count) {
    }

    public ArrayList<Lyric> getLyrics() {
        return lyrics;
    }

    public void setLyrics(ArrayList<Lyric> lyrics) {
        this.lyrics = lyrics;
    }

    public int getDots() {
        return dots;
    }

    public void setDots(int dots) {
        this.dots = dots;
    }

    @Override
    public int getStartTime() {
        return starttime;
    }

    /** 与 ChordSymbol 相同：全休止 114、二分休止 80、其余 63，按比例缩放，每个附点加 8 */
    @Override
    public int getMinWidth() {
        int width;
        switch (duration) {
            case Whole:
                width = 46 + 68;
                break;
            case Half:
            case DottedHalf:
                width = 46 + 34;
                break;
            default:
                width = 46 + 17;
                break;
        }
        // Only the base width is scaled; dots add 8 each after the cast. A Half with one dot at
        // scale 0.5 is (int)(80 * 0.5) + 8 = 48.
        return (int) (width * getScale()) + 8 * dots;
    }

    @Override
    public int getWidth() {
        // Always recomputed, so a later change to dots or to the inherited scale shows up without
        // any setWidth call.
        return getMinWidth();
    }

    /** 宽度总是由时值和比例计算，设置无效 */
    @Override
    public void setWidth(int width) {
    }

    @Override
    public int getAboveStaff() {
        return 0;
    }

    @Override
    public int getBelowStaff() {
        return 0;
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, int ytop) {
        String glyph;
        // 全休止符挂在第二线（ytop+17）下，其余以第三线为基线
        int baseline = ytop + 2 * 17;
        switch (duration) {
            case Whole:
                glyph = FontString.WholeRest;
                baseline = ytop + 17;
                break;
            case Half:
            case DottedHalf:
                glyph = FontString.HalfRest;
                break;
            case Quarter:
            case DottedQuarter:
                glyph = FontString.QuarterRest;
                break;
            case Eighth:
            case DottedEighth:
                glyph = FontString.EightRest;
                break;
            case Sixteenth:
                glyph = FontString.SixteenRest;
                break;
            default:
                glyph = FontString.ThirtyTwoRest;
                break;
        }
        // The glyph is inset 4 pixels plus 8 scaled pixels; at scale 1 it starts at x 12.
        int x = 4 + (int) (8 * getScale());
        // Font size 68 is the staff height from the first to the fifth line, as given in
        // MusicSymbol.
        canvas.drawText(glyph, x, baseline, SymbolPaint.glyph(paint, 68));
        // 附点画在第三间
        Paint.Style style = paint.getStyle();
        // FILL makes the dot ovals solid; the caller's style is put back once the dots are drawn.
        paint.setStyle(Paint.Style.FILL);
        // Dots start 29 pixels right of the glyph's start and step 8 pixels apart. Each is a 4 by
        // 4 oval from ytop + 23 to ytop + 27.
        int xdot = x + 24 + 5;
        for (int i = 0; i < dots; i++) {
            canvas.drawOval(new RectF(xdot, ytop + 17 + 6, xdot + 4, ytop + 17 + 10), paint);
            xdot += 8;
        }
        paint.setStyle(style);
        // Lyrics are drawn only when the global drawlyric switch is on and a lyric list has been
        // set.
        if (SheetMusicQuestion.drawlyric && lyrics != null) {
            Drawlyric(canvas, paint);
        }
    }

    /** 歌词画在谱表行最下方预留的区域，最多两行，与 ChordSymbol 一致 */
    private void Drawlyric(Canvas canvas, Paint paint) {
        if (lyricpaint == null) {
            lyricpaint = new Paint();
            lyricpaint.setAntiAlias(true);
            lyricpaint.setTextSize(18);
        }
        // The caller's color is copied on every call, so lyrics always match the color the rest
        // itself was drawn with.
        lyricpaint.setColor(paint.getColor());
        // Rows are placed relative to staff_height: the first baseline is staff_height - 51 and
        // the second is 17 pixels lower.
        int y = staff_height - 68 + 17;
        for (int i = 0; i < lyrics.size() && i < 2; i++) {
            // An entry with null text is skipped, but y still advances, so the second entry keeps
            // its own row.
            if (lyrics.get(i).getText() != null) {
                canvas.drawText(lyrics.get(i).getText(), 0, y, lyricpaint);
            }
            y += 17;
        }
    }

    @Override
    public void setStaffNum(int staffnum) {
        this.staffnum = staffnum;
    }

    @Override
    public int getStaffNum() {
        return staffnum;
    }

    @Override
    public String toString() {
        return "RestSymbol " + duration + " deltatime=" + deltatime;
    }
}
