/*
 * Draws one sharp, flat, natural or double accidental as a font glyph. The glyph is placed
 * vertically by how many staff steps its note lies from the clef's reference notes in WhiteNote.
 * getMinWidth, getAboveStaff and getBelowStaff report the space that layout must reserve.
 * getStartTime always returns -1.
 */
package ltd.hyct.sheetliblibrary.sheet.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;

import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.WhiteNote;
import ltd.hyct.sheetliblibrary.sheet.fonts.FontString;

/**
 * 升降记号：画在音符（或调号位置）whitenote 所在的线或间上。
 * Accid.None 不画，宽度为 0。
 */
public class AccidSymbol implements MusicSymbol {
    /** 一个升降记号占用的宽度 */
    public static final int WIDTH = 15;

    private Accid accid;
    private WhiteNote whitenote;
    private Clef clef;
    private int width;
    private int staffnum;

    public AccidSymbol(Accid accid, WhiteNote note, Clef clef) {
        this.accid = accid;
        this.whitenote = note;
        this.clef = clef;
        // Width is computed last because getMinWidth reads accid; a null or None accidental gets
        // width 0.
        this.width = getMinWidth();
    }

    public Accid getAccid() {
        return accid;
    }

    /** 升降记号所在的位置（音名与八度） */
    public WhiteNote getNote() {
        return whitenote;
    }

    @Override
    public int getStartTime() {
        return -1;
    }

    @Override
    public int getMinWidth() {
        return (accid == null || accid == Accid.None) ? 0 : WIDTH;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    /** 记号高出其中心约一个线距 */
    @Override
    public int getAboveStaff() {
        // Measures from the top line, one step above Top. In treble, G5 is 1 step above F5 and
        // gives LINE_SPACE/2 + LINE_SPACE of overhang. Notes lower inside the staff give a
        // negative value, which is clamped to 0.
        int dist = whitenote.Dist(WhiteNote.Top(clef).Add(1));
        int above = dist * SymbolPaint.LINE_SPACE / 2 + SymbolPaint.LINE_SPACE;
        return Math.max(above, 0);
    }

    @Override
    public int getBelowStaff() {
        // Mirrors getAboveStaff from the bottom line: treble C4 is 2 steps under E4, giving 2 *
        // LINE_SPACE / 2 + LINE_SPACE.
        int dist = WhiteNote.Bottom(clef).Add(-1).Dist(whitenote);
        int below = dist * SymbolPaint.LINE_SPACE / 2 + SymbolPaint.LINE_SPACE;
        return Math.max(below, 0);
    }

    /** 记号中心的 y：Top(clef) 是第一间，中心在 ytop+8.5 */
    int centerY(int ytop) {
        // Multiplying before halving rounds only once. For the treble top line F5, Top.Dist is -1,
        // so the factor is 0 and y is ytop; each step down adds half a line space.
        return ytop + SymbolPaint.LINE_SPACE * (WhiteNote.Top(clef).Dist(whitenote) + 1) / 2;
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, int ytop) {
        String glyph;
        // A null accidental draws nothing; None reaches the default branch and also draws nothing.
        if (accid == null) {
            return;
        }
        switch (accid) {
            case sharp:
                glyph = FontString.Sharp;
                break;
            case flat:
                glyph = FontString.Flat;
                break;
            case natural:
                glyph = FontString.Natural;
                break;
            case DoubleSharp:
                glyph = FontString.DoubleSharp;
                break;
            case DoubleFlat:
                glyph = FontString.DoubleFlat;
                break;
            default:
                return;
        }
        // 乐谱字体中升降记号以基线为垂直中心
        canvas.drawText(glyph, 0, centerY(ytop), SymbolPaint.glyph(paint, SymbolPaint.STAFF_HEIGHT));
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
        return "AccidSymbol " + accid + " " + whitenote;
    }
}
