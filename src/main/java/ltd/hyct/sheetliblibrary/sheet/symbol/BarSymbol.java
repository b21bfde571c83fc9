/*
 * Represents a barline at a start time. It reserves a fixed 12-pixel minimum width, never extends
 * above or below the staff, and draws a single vertical stroke centred in whatever width layout
 * assigns.
 */
package ltd.hyct.sheetliblibrary.sheet.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 小节线：小节的最后一个符号，画一条贯穿五线谱的竖线。
 */
public class BarSymbol implements MusicSymbol {
    private int starttime;
    private int width;
    private int staffnum;

    public BarSymbol(int starttime) {
        this.starttime = starttime;
        this.width = getMinWidth();
    }

    /** 所在谱表行的高度，由 Measure 在绘制前设置；竖线只贯穿五线谱，不需要它 */
    public void setstaff_height(int staff_height) {
    }

    @Override
    public int getStartTime() {
        return starttime;
    }

    @Override
    public int getMinWidth() {
        return 12;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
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
        // Style and stroke width are saved here and restored afterwards, so the shared Paint
        // reaches later symbols unchanged.
        Paint.Style style = paint.getStyle();
        float stroke = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // Centring uses the assigned width, so a bar widened to 20 by setWidth draws at x 10.
        int x = width / 2;
        // The line spans only ytop to ytop + STAFF_HEIGHT, which is why both overhang methods
        // return 0.
        canvas.drawLine(x, ytop, x, ytop + SymbolPaint.STAFF_HEIGHT, paint);
        paint.setStyle(style);
        paint.setStrokeWidth(stroke);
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
        return "BarSymbol";
    }
}
