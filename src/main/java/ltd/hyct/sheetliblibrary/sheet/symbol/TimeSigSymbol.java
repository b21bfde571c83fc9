/*
 * Draws a time signature as two bold numerals, one centred above the other across the symbol's
 * width. The width is worked out from the digit count when the object is built, and Draw uses it
 * to find the centre. The symbol takes no time and takes no room above or below the staff. All
 * time-signature symbols share one lazily created Paint, whose colour is taken from the caller's
 * paint on every Draw.
 */
package ltd.hyct.sheetliblibrary.sheet.symbol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 拍号：分子画在五线谱上半部分，分母画在下半部分。
 */
public class TimeSigSymbol implements MusicSymbol {
    private int numerator;
    private int denominator;
    private int width;
    private int staffnum;
    /**
     * Shared by every instance and built on the first Draw; only its colour changes after that.
     */
    private static Paint digits;

    public TimeSigSymbol(int numer, int denom) {
        this.numerator = numer;
        this.denominator = denom;
        // The width is set only here and through setWidth, so changing the numerator or
        // denominator later leaves it as it was.
        this.width = getMinWidth();
    }

    /** 拍号用数字绘制，无需加载图片，保留此方法供旧代码调用 */
    public static void LoadImages(Context context) {
    }

    public int getNumerator() {
        return numerator;
    }

    public void setNumerator(int numerator) {
        this.numerator = numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    @Override
    public int getStartTime() {
        return 0;
    }

    @Override
    public int getMinWidth() {
        // The longer of the two numbers decides the width. For 3/4 chars is 1, which gives 40; for
        // 12/8 chars is 2, which gives 60.
        int chars = Math.max(String.valueOf(numerator).length(), String.valueOf(denominator).length());
        return 20 + 20 * chars;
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
        // The text size is 2 * 17 + 4 = 38, so one numeral fills about two line spaces. CENTER
        // alignment makes x the middle of each numeral.
        if (digits == null) {
            digits = new Paint();
            digits.setAntiAlias(true);
            digits.setStyle(Paint.Style.FILL);
            digits.setTypeface(Typeface.DEFAULT_BOLD);
            digits.setTextAlign(Paint.Align.CENTER);
            digits.setTextSize(2 * SymbolPaint.LINE_SPACE + 4);
        }
        // The colour is copied on every call because the Paint is shared and the last caller may
        // have set another colour.
        digits.setColor(paint.getColor());
        // 每个数字占两个线距，基线在所占区域的底部
        float x = width / 2f;
        // The numerator's baseline is at ytop + 32, just above the middle line; the denominator's
        // is at ytop + 66, just above the bottom line.
        canvas.drawText(String.valueOf(numerator), x, ytop + 2 * SymbolPaint.LINE_SPACE - 2, digits);
        canvas.drawText(String.valueOf(denominator), x, ytop + 4 * SymbolPaint.LINE_SPACE - 2, digits);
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
        return "TimeSigSymbol " + numerator + "/" + denominator;
    }
}
