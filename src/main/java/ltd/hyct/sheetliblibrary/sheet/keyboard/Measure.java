/*
 * Holds the ordered symbols of one measure and draws them left to right. Each symbol is drawn by
 * shifting the canvas by the running sum of earlier symbol widths and then shifting it back. Staff
 * height goes to chords, rests, three-link symbols and bars, and lyric count goes to chords and
 * rests; selected symbols are tinted before drawing. The reported width never falls below the sum
 * of symbol widths, and a scale can be pushed to every SymbolScale symbol.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;

/**
 * 小节
 * 一小节, consisting of a list of music symbols.
 */
public class Measure implements MusicSymbol {
    /**
     * 小节符號队列
     */
    private ArrayList<MusicSymbol> symbols = new ArrayList<>();

    private int measurenum;
    //歌词个数
    private int lyric_count;

    private Rect clip;
    //是否绘制分开符
    private boolean isDrawBarSymbol = true;
    /**
     * Acts as a floor for getWidth, which raises it to the summed symbol width whenever that sum
     * is larger.
     */
    int width = 0;
    private int staffnumber;

    public boolean isDrawBarSymbol() {
        return isDrawBarSymbol;
    }

    public void setDrawBarSymbol(boolean drawBarSymbol) {
        isDrawBarSymbol = drawBarSymbol;
    }

    public Rect getClip() {
        return clip;
    }

    public void setClip(Rect clip) {
        this.clip = clip;
    }

    public ArrayList<MusicSymbol> getSymbols() {
        return symbols;
    }

    public void setSymbols(ArrayList<MusicSymbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public int getMinWidth() {
        return 0;
    }

    @Override
    public int getWidth() {
        // Add up all the symbol widths
        int measwidth = 0;
        if (symbols.size() > 0) {
            for (int i = 0; i < symbols.size(); i++) {
                MusicSymbol m = symbols.get(i);
                measwidth += m.getWidth();
            }
        }
        // The stored width only grows here. With width 100 and symbols summing to 120, both 120 is
        // stored and 120 returned; if the symbols later sum to 90, 120 is still returned until
        // setWidth lowers it.
        if (width < measwidth) {
            width = measwidth;
            return measwidth;
        } else
            return width;
    }

    /**
     * Returns the raw sum of symbol widths without reading or changing the stored width.
     */
    public int getResWidth() {
        // Add up all the symbol widths
        int measwidth = 0;
        if (symbols.size() > 0) {
            for (int i = 0; i < symbols.size(); i++) {
                MusicSymbol m = symbols.get(i);
                measwidth += m.getWidth();
            }
        }
        return measwidth;
    }

    @Override
    public int getStartTime() {
        return 0;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    int max_width;

    public void setMaxWidth(int width) {
        this.max_width = width;
    }

    private double scale;

    /**
     * The scale is stored and copied to each SymbolScale symbol currently in the list; symbols
     * added later receive it only when this is called again.
     */
    public void setSymbolScale(double scale) {
        this.scale = scale;
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof SymbolScale)
                ((SymbolScale) symbols.get(i)).setScale(scale);
        }
    }

    public double getSymbolScale() {
        // Prefers the first symbol's own scale. Otherwise the stored scale is used, and 2 is
        // returned when none has been set (0).
        if (symbols.size() > 0 && symbols.get(0) instanceof SymbolScale) {
            return ((SymbolScale) symbols.get(0)).getScale();
        } else {
            return scale == 0 ? 2 : scale;
        }
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, int ytop) {
        Paint paint1 = new Paint();
        paint1.setTextSize(15);
        paint1.setColor(Color.RED);

        // x_shift is the running left offset. Because each branch translates back by the same
        // amount, the canvas ends each iteration where it began.
        int x_shift = 0;
        int symbolcount = 0;
        for (MusicSymbol symbol : symbols) {
            symbolcount++;
            // Clefs are not drawn and skip the width step below, so each clef adds only 10 to the
            // offset.
            if (symbol instanceof ClefSymbol) {
                x_shift += 10;
                continue;
            }
            canvas.translate(x_shift, 0);
            if (symbol instanceof ChordSymbol) {
                ChordSymbol temp = (ChordSymbol) symbol;
                temp.setStaff_height(staff_height);
                temp.setLyric_count(lyric_count);
                if (temp.isSelected()) {
                    paint.setColor(Color.parseColor("#00BFFF"));
                }
                //判断后续是否存在三联音
                if (symbols.size() > symbolcount && symbols.get(symbolcount) instanceof ThreeLinkSymbol) {
                    temp.setNextIsThreeLink(true);
                }
                symbol.Draw(canvas, paint, ytop);
                // Resetting to black keeps a selection tint from carrying over to the next symbol.
                paint.setColor(Color.BLACK);
                canvas.translate(-x_shift, 0);
            } else if (symbol instanceof RestSymbol) {
                RestSymbol temp = (RestSymbol) symbol;
                temp.setStaff_height(staff_height);
                temp.setLyric_count(lyric_count);
                if (temp.isSelected()) {
                    paint.setColor(Color.parseColor("#00BFFF"));
                }
                symbol.Draw(canvas, paint, ytop);
                paint.setColor(Color.BLACK);
                canvas.translate(-x_shift, 0);
            } else if (symbol instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol temp = (ThreeLinkSymbol) symbol;
                temp.setStaff_height(staff_height);
                if (temp.isSelected()) {
                    paint.setColor(Color.parseColor("#00BFFF"));
                }
                symbol.Draw(canvas, paint, ytop);
                paint.setColor(Color.BLACK);
                canvas.translate(-x_shift, 0);
            } else if (symbol instanceof BarSymbol) {
                ((BarSymbol) symbol).setstaff_height(staff_height);
                // A hidden bar still advances the offset by its width.
                if (isDrawBarSymbol) {
                    symbol.Draw(canvas, paint, ytop);
                    paint.setColor(Color.BLACK);
                }
                canvas.translate(-x_shift, 0);
            } else {
                symbol.Draw(canvas, paint, ytop);
                paint.setColor(Color.BLACK);
                canvas.translate(-x_shift, 0);
            }
            // The width is added after the shift back, so each symbol starts at the previous one's
            // right edge. Widths 30 and 40 place symbols at 0, 30 and 70, and a leading clef moves
            // all of them 10 to the right.
            x_shift += symbol.getWidth();
        }
    }

    public int getMeasurenum() {
        return measurenum;
    }

    public void setMeasurenum(int measurenum) {
        this.measurenum = measurenum;
    }

    @Override
    public void setStaffNum(int staffnum) {
        this.staffnumber = staffnum;
    }

    @Override
    public int getStaffNum() {
        return staffnumber;
    }

    private int staff_height;

    public int getStaff_height() {
        return staff_height;
    }

    public void setStaff_height(int staff_height) {
        this.staff_height = staff_height;
    }

    public int getLyric_count() {
        return lyric_count;
    }

    public void setLyric_count(int lyric_count) {
        this.lyric_count = lyric_count;
    }

    /**
     * The above and below staff extents are always 0 for a measure.
     */
    @Override
    public int getAboveStaff() {
        return 0;
    }

    @Override
    public int getBelowStaff() {
        return 0;
    }
}
