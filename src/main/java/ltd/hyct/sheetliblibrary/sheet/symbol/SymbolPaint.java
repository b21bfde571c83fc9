/*
 * Supplies the one shared Paint that draws music-font glyphs and the staff spacing that symbols
 * lay out against. Each glyph call sets the typeface, size and colour again on that single Paint,
 * so a caller must use it before another symbol asks for it.
 */
package ltd.hyct.sheetliblibrary.sheet.symbol;

import android.graphics.Paint;

import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

/**
 * 用乐谱字体绘制符号的画笔：字号 68（字体的一个 em 等于四个线距），颜色取自调用方的画笔，
 * 这样选中的符号也按调用方设置的颜色绘制。
 */
class SymbolPaint {
    /** 五线谱线距 */
    static final int LINE_SPACE = 17;
    /** 五线谱高度（第一线到第五线） */
    static final int STAFF_HEIGHT = 4 * LINE_SPACE;

    /**
     * Created on the first glyph call and reused after that; every caller gets this same object
     * back.
     */
    private static Paint glyph;

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SymbolPaint() {
    }

    /** 乐谱字体画笔，size 为字号 */
    static Paint glyph(Paint from, float size) {
        // Anti-aliasing and fill style are set once here, since no caller changes them.
        if (glyph == null) {
            glyph = new Paint();
            glyph.setAntiAlias(true);
            glyph.setStyle(Paint.Style.FILL);
        }
        // Typeface, size and colour are set on every call because the previous caller may have
        // left other values on the shared Paint.
        glyph.setTypeface(MyApplication.typeface);
        glyph.setTextSize(size);
        glyph.setColor(from.getColor());
        return glyph;
    }
}
