/*
 * Lays out and draws one row of staff notation. The constructor stores the symbols and clef, turns
 * the key into accidental symbols for that clef, and computes ytop and height. setMeasures,
 * setTimesymbol, setIsLast and setWidth supply the rest before Draw. Widths are summed from the
 * head (clef, key, time signature) and the measures, and setAllSymbolsScalse rescales the measures
 * towards a target width. Draw paints the head and each measure at a running x, then the lines
 * across the row.
 */
package ltd.hyct.sheetliblibrary.other;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.Measure;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SheetMusicKey;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.AccidSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * 一行五线谱: the clef, the key signature, on the first row the time signature, then the
 * row's measures, drawn on five lines 17 pixels apart.
 * <p/>
 * The row's height is the space its symbols need above the staff, the staff, the space below
 * and, when lyrics (and numbered notation) are shown, the rows of text at the bottom: the chords
 * draw their lyrics from staff_height - 51.
 */
public class Staff {
    private static final int LineSpace = 17;
    /**
     * The distance from the top line to the bottom one is four gaps of 17, so 68 pixels.
     */
    private static final int StaffHeight = 4 * LineSpace;
    /** Space kept above the highest symbol and below the lowest */
    private static final int Margin = 17;
    /** Space for the triplet numbers and brackets above the notes */
    private static final int TopMargin = 2 * LineSpace;
    /** The text rows at the bottom: two lyric lines */
    private static final int LyricRows = 4 * LineSpace;
    /** Text size of the music font: one em is the height of the staff */
    private static final int GlyphSize = StaffHeight;

    private ArrayList<MusicSymbol> symbols;
    private ArrayList<Measure> measures = new ArrayList<>();
    /**
     * Empty rather than null when there is no key, so the width, height and drawing loops just
     * skip it.
     */
    private AccidSymbol[] keys;
    private ClefSymbol clefsym;
    private TimeSigSymbol timesymbol;
    private int tracknum;
    private int totaltracks;
    private int ytop;
    private int height;
    private int width;
    /**
     * The most lyric lines on any symbol of the row, 0 to 2, handed to every measure when drawing.
     */
    private int lyric_count;
    private boolean isLast;

    /**
     * @param symbols     the row's symbols (the notes, rests and bars of its measures)
     * @param key         key signature drawn after the clef
     * @param options     display options, may be null (the row does not read them)
     * @param tracknum    track of the row
     * @param totaltracks number of tracks
     * @param clefsym     the clef of the row
     */
    public Staff(ArrayList<MusicSymbol> symbols, KeySignature key, MidiOptions options,
                 int tracknum, int totaltracks, ClefSymbol clefsym) {
        this.symbols = symbols;
        this.tracknum = tracknum;
        this.totaltracks = totaltracks;
        this.clefsym = clefsym;
        // The key's accidentals depend on the clef. They are set here, before CalculateHeight,
        // because CalculateHeight reads them.
        this.keys = key == null ? new AccidSymbol[0] : key.GetSymbols(clefsym.getClef());
        // The height follows the drawlyric and drawnum flags as they stand now. A later change to
        // them shows only after CalculateHeight runs again.
        CalculateHeight();
    }

    /** The symbols of the row, as given. */
    public ArrayList<MusicSymbol> GetSymbols() {
        return symbols;
    }

    public ArrayList<Measure> getMeasures() {
        return measures;
    }

    public void setMeasures(ArrayList<Measure> measures) {
        // A null list becomes an empty one, so the width and Draw loops need no null check.
        this.measures = measures == null ? new ArrayList<Measure>() : measures;
    }

    public ClefSymbol getClefsym() {
        return clefsym;
    }

    /** The time signature is shown on this row (the first row). */
    public void setTimesymbol(TimeSigSymbol timesymbol) {
        this.timesymbol = timesymbol;
    }

    /** The last row ends with a final bar line. */
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public int getHeight() {
        return height;
    }

    /** The row width: as set, or else the width its symbols take. */
    public int getWidth() {
        // A width of 0 or less counts as unset.
        return width > 0 ? width : contentWidth();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** Width of everything before the first measure: clef, key signature, time signature. */
    public int headWidth() {
        int w = clefsym.getWidth();
        for (AccidSymbol a : keys) {
            w += a.getWidth();
        }
        if (timesymbol != null) {
            w += timesymbol.getWidth();
        }
        return w;
    }

    private int contentWidth() {
        return headWidth() + getAllMeasureWidth();
    }

    /** Total width of the row's measures. */
    public int getAllMeasureWidth() {
        int w = 0;
        for (Measure m : measures) {
            w += m.getResWidth();
        }
        return w;
    }

    /**
     * Stretches (factor above 1) or shrinks the row's measures so that they take factor times
     * their present width. Only the notes scale, accidentals, dots and bars keep their size, so
     * the scale is corrected until the width fits.
     */
    public void setAllSymbolsScalse(double factor) {
        // The goal is fixed from the starting width: 400 pixels at factor 1.5 aims at 600.
        int target = (int) Math.round(getAllMeasureWidth() * factor);
        double f = factor;
        // There are at most four passes. Each multiplies every measure's scale by f, then sets f
        // to the goal over the new width, so reaching 560 of 600 gives an f of about 1.071 for the
        // next pass. A factor of 0 or less changes nothing.
        for (int pass = 0; pass < 4 && f > 0; pass++) {
            for (Measure m : measures) {
                m.setSymbolScale(m.getSymbolScale() * f);
            }
            int now = getAllMeasureWidth();
            // Stops within one pixel of the goal, or when the measures have no width left to scale
            // from.
            if (now <= 0 || Math.abs(now - target) <= 1) {
                break;
            }
            f = target * 1.0 / now;
        }
    }

    /**
     * Works out where the staff's top line lies (ytop) and the row's height from what its
     * symbols need above and below the staff, and the lyric and numbered notation rows.
     */
    public void CalculateHeight() {
        int above = clefsym.getAboveStaff();
        int below = clefsym.getBelowStaff();
        for (AccidSymbol a : keys) {
            above = Math.max(above, a.getAboveStaff());
            below = Math.max(below, a.getBelowStaff());
        }
        lyric_count = 0;
        for (MusicSymbol s : symbols) {
            above = Math.max(above, s.getAboveStaff());
            below = Math.max(below, s.getBelowStaff());
            lyric_count = Math.max(lyric_count, lyricCount(s));
        }
        // The top line sits below the tallest symbol plus room for triplet marks: with 34 pixels
        // above, ytop is 68.
        ytop = above + TopMargin;
        // With ytop 68 and 17 pixels below, the row is 68 + 68 + 17 + 17 = 170 high before any
        // text rows.
        height = ytop + StaffHeight + below + Margin;
        if (SheetMusicQuestion.drawlyric) {
            height += LyricRows;
            // Numbered notation adds its rows only when lyrics are drawn as well.
            if (SheetMusicQuestion.drawnum) {
                height += SheetMusicKey.LyricHeight + 3 * LineSpace;
            }
        }
    }

    /** Lines of lyrics under a symbol (at most two are drawn). */
    private static int lyricCount(MusicSymbol s) {
        int n = 0;
        if (s instanceof ChordSymbol && ((ChordSymbol) s).getLyrics() != null) {
            n = ((ChordSymbol) s).getLyrics().size();
        } else if (s instanceof RestSymbol && ((RestSymbol) s).getLyrics() != null) {
            n = ((RestSymbol) s).getLyrics().size();
        } else if (s instanceof ThreeLinkSymbol) {
            // A triplet counts as many lyric lines as its fullest chord.
            for (MusicSymbol c : ((ThreeLinkSymbol) s).getChords()) {
                n = Math.max(n, lyricCount(c));
            }
        }
        return Math.min(n, 2);
    }

    /**
     * Draws the row with its top at y 0: clef, key signature, time signature, the measures
     * that meet the clip, the five lines and the bar line at the end.
     */
    public void Draw(Canvas canvas, Rect clip, Paint paint) {
        // the chords draw their notes as glyphs of the music font with the paint they are given
        Typeface typeface = paint.getTypeface();
        // Saves the caller's typeface and text size, which the glyph font and size replace while
        // drawing, and restores them at the end.
        float textsize = paint.getTextSize();
        if (MyApplication.typeface != null) {
            paint.setTypeface(MyApplication.typeface);
        }
        paint.setTextSize(GlyphSize);
        int xpos = 0;
        // The clef draws at x 0. Each later symbol is drawn with the canvas shifted by xpos and
        // shifted back, so each draws as if at 0.
        clefsym.Draw(canvas, paint, ytop);
        xpos += clefsym.getWidth();
        for (AccidSymbol a : keys) {
            canvas.translate(xpos, 0);
            a.Draw(canvas, paint, ytop);
            canvas.translate(-xpos, 0);
            xpos += a.getWidth();
        }
        if (timesymbol != null) {
            canvas.translate(xpos, 0);
            timesymbol.Draw(canvas, paint, ytop);
            canvas.translate(-xpos, 0);
            xpos += timesymbol.getWidth();
        }
        for (Measure m : measures) {
            int w = m.getResWidth();
            // Every measure gets the row height, lyric count and clip, even one that the clip test
            // then skips.
            m.setStaff_height(height);
            m.setLyric_count(lyric_count);
            m.setClip(clip);
            // A measure wholly outside the clip is not drawn, but its width still counts so later
            // measures keep their place. A clip of 500..900 skips a measure spanning 200..450.
            if (clip == null || (xpos <= clip.right && xpos + w >= clip.left)) {
                canvas.translate(xpos, 0);
                m.Draw(canvas, paint, ytop);
                canvas.translate(-xpos, 0);
            }
            xpos += w;
        }
        // The lines reach the end of the content or the set width, whichever is larger, so a
        // stretched row is lined to its edge.
        DrawLines(canvas, paint, Math.max(xpos, width));
        paint.setTypeface(typeface);
        paint.setTextSize(textsize);
    }

    private void DrawLines(Canvas canvas, Paint paint, int end) {
        Paint.Style style = paint.getStyle();
        float stroke = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        for (int line = 0; line < 5; line++) {
            int y = ytop + line * LineSpace;
            canvas.drawLine(0, y, end, y, paint);
        }
        if (isLast) {
            // final bar: a thin and a thick line
            canvas.drawLine(end - 6, ytop, end - 6, ytop + StaffHeight, paint);
            // The thin line above stands 6 pixels in. This 3-pixel thick line is centred 1.5 in,
            // so its right edge meets end.
            paint.setStrokeWidth(3);
            canvas.drawLine(end - 1.5f, ytop, end - 1.5f, ytop + StaffHeight, paint);
        } else {
            canvas.drawLine(end - 1, ytop, end - 1, ytop + StaffHeight, paint);
        }
        paint.setStyle(style);
        paint.setStrokeWidth(stroke);
    }

    @Override
    public String toString() {
        return "Staff track=" + tracknum + "/" + totaltracks + " clef=" + clefsym + " symbols="
                + symbols.size() + " measures=" + measures.size() + " ytop=" + ytop + " height=" + height;
    }
}
