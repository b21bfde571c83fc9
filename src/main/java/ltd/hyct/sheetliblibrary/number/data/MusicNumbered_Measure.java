/*
 * Lays out and draws one measure of numbered notation and turns touch drags into note edits. The
 * constructor prepares paints and computes the shared grid line count. Draw splits the given rect
 * evenly among all measures, records this measure's width and rect, and draws each note shifted by
 * the widths before it. EditeByTouche and getNoteWidth rely on that recorded width and the static
 * grid values.
 */
package ltd.hyct.sheetliblibrary.number.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.number.view.View_MusicNumbered;

public class MusicNumbered_Measure implements MusicNubered_Draw {
    /**
     * Static and recomputed by every constructor, so all measures share the value from the most
     * recently built one.
     */
    public static int gridlines = 0;
    /**
     * Set only while grid lines are shown; otherwise it stays 0 and the first term of getNoteWidth
     * is 0.
     */
    private static int gridspace;
    Paint paint_grid_line;
    Paint paint_grid_rect;
    Paint paint_grid_line_center;
    Paint paint_text;
    private ArrayList<MusicNumbered_Note> musicnumbered_notes = new ArrayList<>();
    private int measuernum;
    int width;
    private boolean select = false;
    private MusicNumbered_Data musicnumbered_data;
    private Rect rect_measure;

    public MusicNumbered_Measure(MusicNumbered_Data musicnumbered_data) {
        this.musicnumbered_data = musicnumbered_data;
        paint_text = new Paint();
        paint_text.setStyle(Paint.Style.FILL);
        paint_text.setColor(Color.parseColor("#000000"));
        paint_text.setTextSize(30);
        paint_grid_line = new Paint();
        paint_grid_line.setStyle(Paint.Style.STROKE);
        paint_grid_line.setStrokeWidth(2);
        paint_grid_line.setColor(Color.parseColor("#90EE90"));
        paint_grid_rect = new Paint();
        paint_grid_rect.setStyle(Paint.Style.STROKE);
        paint_grid_rect.setStrokeWidth(4);
        paint_grid_rect.setColor(Color.RED);
        paint_grid_line_center = new Paint();
        paint_grid_line_center.setStyle(Paint.Style.STROKE);
        paint_grid_line_center.setStrokeWidth(2);
        paint_grid_line_center.setColor(Color.parseColor("#c5c5c5"));

        // Integer arithmetic: 4/4 gives 16, 6/8 gives 12, 5/8 gives 10; a zero denominator throws
        // ArithmeticException.
        gridlines = this.musicnumbered_data.getTimesignature().getNumerator() * 16 / this.musicnumbered_data.getTimesignature().getDenominator();


    }

    @Override
    public int getWidth() {
        return width;
    }

    public Rect getMeasureRect() {
        return rect_measure;
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, Rect rect) {
        // Each measure gets an equal share of the rect: 1000 px over 3 measures gives 333, and an
        // empty measure list divides by zero.
        width = (rect.right - rect.left) / this.musicnumbered_data.getMusicnumbered_measures().size();
        rect_measure = new Rect(rect.left, rect.top, rect.left + getWidth(), rect.bottom);
        if (View_MusicNumbered.showgridline) {
            DrawGridLine(canvas);
        }
        // This local shadows the width field and holds the running x offset; undoing each
        // translate keeps the canvas unshifted for the next note and for the bar line.
        int width = 0;
        for (MusicNumbered_Note musicNumbered_note : musicnumbered_notes) {
            canvas.translate(width, 0);
            musicNumbered_note.Draw(canvas, paint, rect_measure);
            canvas.translate(-width, 0);
            width += musicNumbered_note.getWidth();
        }

        canvas.drawText("" + getMeasuernum(), rect_measure.right - 10, rect_measure.top - 80, paint_text);
        // The bar line sits at width plus 50 in the current canvas coordinates, not offset by
        // rect.left.
        canvas.drawLine(getWidth() + 50, rect.top, getWidth() + 50, rect.bottom, paint);
        if (select) {
            canvas.drawRect(rect_measure.left - 39, rect_measure.top - 39, rect_measure.right + 39, rect_measure.bottom + 39, paint_grid_rect);
        }
    }

    private void DrawGridLine(Canvas canvas) {
        // Integer division, e.g. width 333 with 16 grid lines gives 20.
        gridspace = getWidth() / gridlines;

    }


    public void EditeByTouche(float x, float y, MusicNumbered_State state) {
        // every 75px dragged upwards raises the note by one step
        int offseatTop = (int) ((-y) / 75f);
        // The new pitch comes from the bottom bound note plus the drag steps, not from the touched
        // note's current value, so the bottom bound must be set.
        int numbered_value = this.musicnumbered_data.getNoteNumber_bottom().getMusicnumber_value();
        int bottom_dots = this.musicnumbered_data.getNoteNumber_bottom().getMusicnumber_dots();
        float xfloat = 0;
        for (MusicNumbered_Note musicNumbered_note : musicnumbered_notes) {
            int noteWidth = getNoteWidth(musicNumbered_note, getWidth(), getGridlines());
            // A note is hit when x lies within the note height of its left edge xfloat, on either
            // side; the break makes the first match win.
            if (Math.abs(x - xfloat) < musicNumbered_note.getnoteheight()) {
                // Rest mode only flags the note as a rest and leaves its value and dots untouched.
                if (state == MusicNumbered_State.rest) {
                    musicNumbered_note.setRest(true);
                } else {
                    musicNumbered_note.setRest(false);
                    int dots = bottom_dots;
                    int value = numbered_value + offseatTop;
                    // Values outside 1..7 wrap into that range, moving one dot level per 7 steps;
                    // one step below the lowest value wraps to 7 and drops one dot level.
                    int steps = value - 1; //计算音位是否到低音级以外
                    // Subtracting 6 turns Java's toward-zero division into floor for negative
                    // steps: value 9 gives steps 8, octave 1, value 2; value -7 gives steps -8,
                    // octave -2, value 7.
                    int octave = steps >= 0 ? steps / 7 : (steps - 6) / 7;
                    dots = dots + octave;
                    value = steps - octave * 7 + 1;
                    musicNumbered_note.updata(dots, value);
                }
                break;
            }
            xfloat += noteWidth;
        }
    }

    /**
     * temp is the total note length of the first measure, used for every measure; width =
     * length*gridspace*gridlines/temp + length*12/(temp*2). With gridspace 20, gridlines 16, temp
     * 16 and length 4 this gives 80 + 1 = 81. A missing or empty first measure leaves temp 0 and
     * throws ArithmeticException.
     */
    public int getNoteWidth(MusicNumbered_Note note, int width, int gridlines) {
        int temp = 0;
        if (musicnumbered_data.getMusicnumbered_measures().size() > 0) {//计算节拍长度

            for (int i = 0; i < musicnumbered_data.getMusicnumbered_measures().get(0).getMusicnumbered_notes().size(); i++) {
                MusicNumbered_Note musicnumbered_note = musicnumbered_data.getMusicnumbered_measures().get(0).getMusicnumbered_notes().get(i);
                temp += musicnumbered_note.getNoteLength();
            }

        }
        int noteWidth = note.getNoteLength() * MusicNumbered_Measure.getGridspace() * MusicNumbered_Measure.getGridlines() / temp + note.getNoteLength() * 4 * 3 / (temp * 2);
        return noteWidth;
    }

    public ArrayList<MusicNumbered_Note> getMusicnumbered_notes() {
        return musicnumbered_notes;
    }

    public void setMusicnumbered_notes(ArrayList<MusicNumbered_Note> musicnumbered_notes) {
        this.musicnumbered_notes = musicnumbered_notes;
    }

    public int getMeasuernum() {
        return measuernum;
    }

    public void setMeasuernum(int measuernum) {
        this.measuernum = measuernum;
    }

    public static int getGridspace() {
        return gridspace;
    }

    public static int getGridlines() {
        return gridlines;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public MusicNumbered_Data getMusicnumbered_data() {
        return musicnumbered_data;
    }

    public void setMusicnumbered_data(MusicNumbered_Data musicnumbered_data) {
        this.musicnumbered_data = musicnumbered_data;
    }
}
