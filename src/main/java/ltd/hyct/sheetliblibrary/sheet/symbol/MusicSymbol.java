/*
 * Common contract that layout uses for every symbol: minimum and assigned width for horizontal
 * spacing, overhang above and below the staff for vertical spacing, and a start time. Draw works
 * in coordinates relative to the symbol's own left edge.
 */
package ltd.hyct.sheetliblibrary.sheet.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 乐谱中的一个符号（谱号、拍号、音符、休止符、小节线……）。
 * 五线谱的线距为 17 像素，第一线（最上面的线）在 ytop，第五线在 ytop+68。
 */
public interface MusicSymbol {
    /** 开始时间（以 divisions 为单位） */
    int getStartTime();

    /** 绘制所需的最小宽度（像素） */
    int getMinWidth();

    /** 在行中占用的宽度（像素） */
    int getWidth();

    /**
     * Implementations may ignore this; RestSymbol always reports its computed width instead.
     */
    void setWidth(int width);

    /** 超出五线谱上方所需的像素 */
    int getAboveStaff();

    /** 超出五线谱下方所需的像素 */
    int getBelowStaff();

    /** 以 (0, ytop) 为五线谱第一线左端绘制 */
    void Draw(Canvas canvas, Paint paint, int ytop);

    /** 所在谱表号（大谱表），0 表示单谱表 */
    void setStaffNum(int staffnum);

    int getStaffNum();
}
