/*
 * Draws a treble, bass or alto clef glyph, full size or small. Width depends only on the small
 * flag. Vertical placement comes from aligning the glyph's baseline with the staff line the clef
 * marks. setClef therefore changes the glyph and the overhang but never the width.
 */
package ltd.hyct.sheetliblibrary.sheet.symbol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.sheet.fonts.FontString;

/**
 * 谱号（高音、低音、中音谱号），每行谱表的第一个符号；small 为行中换谱号时的小号谱号。
 * 用乐谱字体绘制，不需要预先加载图片。
 */
public class ClefSymbol implements MusicSymbol {
    private Clef clef;
    private int starttime;
    private boolean smallsize;
    private int width;
    private int staffnum;

    public ClefSymbol(Clef clef, int starttime, boolean small) {
        this.clef = clef;
        this.starttime = starttime;
        this.smallsize = small;
        // Set after smallsize because getMinWidth reads it: 51 pixels at full size, 34 when small.
        this.width = getMinWidth();
    }

    /** 谱号由字体绘制，无需加载图片，保留此方法供旧代码调用 */
    public static void LoadImages(Context context) {
    }

    public Clef getClef() {
        return clef;
    }

    public void setClef(Clef clef) {
        this.clef = clef;
    }

    @Override
    public int getStartTime() {
        return starttime;
    }

    @Override
    public int getMinWidth() {
        return smallsize ? 34 : 51;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    /** 高音谱号上下各超出五线谱约一个线距 */
    @Override
    public int getAboveStaff() {
        // Bass, alto and null clefs report no overhang on either side.
        return clef == Clef.Treble ? SymbolPaint.LINE_SPACE : 0;
    }

    @Override
    public int getBelowStaff() {
        return clef == Clef.Treble ? SymbolPaint.LINE_SPACE : 0;
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, int ytop) {
        // A small clef is drawn at two thirds of the font size used for a full one, which is the
        // staff height.
        float size = smallsize ? SymbolPaint.STAFF_HEIGHT * 2 / 3f : SymbolPaint.STAFF_HEIGHT;
        // 字体中谱号的基线是它所标记的线：G 谱号在第二线，F 谱号在第四线，C 谱号在第三线
        String glyph;
        int baseline;
        // Anything that is neither Bass nor alto, null included, is drawn as a G clef.
        if (clef == Clef.Bass) {
            glyph = FontString.FClef;
            // Counting down from ytop, ytop + LINE_SPACE is the fourth line from the bottom.
            baseline = ytop + SymbolPaint.LINE_SPACE;
        } else if (clef == Clef.alto) {
            glyph = FontString.CClef;
            baseline = ytop + 2 * SymbolPaint.LINE_SPACE;
        } else {
            glyph = FontString.GClef;
            baseline = ytop + 3 * SymbolPaint.LINE_SPACE;
        }
        // The glyph starts 6 pixels in from the left edge of the clef's slot.
        canvas.drawText(glyph, 6, baseline, SymbolPaint.glyph(paint, size));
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
        return "ClefSymbol " + clef + (smallsize ? " small" : "");
    }
}
