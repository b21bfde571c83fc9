/*
 * Draws a curved line from a first chord's note position to a following symbol, as four cubic
 * curves that share their endpoints and differ only in how far they bulge. The curve's width comes
 * from the first chord's width, its height from the end chord's first note, and its bend flips
 * when the first chord's stem has direction 2. The staff number can be set, but the above and
 * below staff extents and the start time are fixed values.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;

public class LinkSymbol extends SymbolScale implements MusicSymbol {
    private ChordSymbol first;
    private MusicSymbol end;
    private int staffnumber;
    int width = 85;
    float sweepAngle = 180;

    @Override
    public int getMinWidth() {
        // Width is recomputed on every call as the first chord's width minus 48, which overwrites
        // any setWidth value; a chord 133 wide gives 85. The first chord must be set before this
        // is called.
        width = first.getWidth() - 48;
        return width;
    }

    @Override
    public int getWidth() {
        return getMinWidth();
    }

    @Override
    public void setWidth(int width) {
        // The stored value lasts only until the next getMinWidth or getWidth call.
        this.width = width;
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, int ytop) {
        if (first == null) {
            return;
        }
        if (end == null) {
            return;
        }
        int startx = first.getNote_starx();
        int starty = first.getNote_starty();
        int endx = startx + getMinWidth();
        int endy = starty;
        int height = 25;

        // The bulge is one third of the horizontal span, using integer division; a span of 85
        // gives 28.
        int dist = (endx - startx) / 3;

        // stem direction 2: curve bends the other way
        if (first.getStem() != null && first.getStem().getDirection() == 2) {
            // For stem direction 2 the bulge is negated and the end is shifted by -8 instead of
            // +25.
            dist = -dist;
            height = -8;
        }
        if (end != null && end instanceof ChordSymbol) {
            ChordSymbol end_chord = (ChordSymbol) end;
            // The end height is the first chord's top plus the end chord's first-note Dist times
            // 17/2, in integer arithmetic; a Dist of 3 adds 25.
            endy = first.getY_top() + end_chord.getTopStaff().Dist(end_chord.getnotedata()[0].whitenote) * 17 / 2;
            endy = endy + height;
        }
        Path path1 = new Path();
        Path path2 = new Path();
        Path path3 = new Path();
        Path path4 = new Path();
        path1.moveTo(startx, starty);
        path2.moveTo(startx, starty);
        path3.moveTo(startx, starty);
        path4.moveTo(startx, starty);

        // Each curve's first control point equals its start point. The middle control y steps by 2
        // across the four paths, so together they form a band up to 6 px thick that narrows to the
        // shared endpoints.
        path1.cubicTo(startx, starty, (startx + endx) / 2, dist + endy, endx, endy);
        path2.cubicTo(startx, starty, (startx + endx) / 2, dist + endy + 2, endx, endy);
        path3.cubicTo(startx, starty, (startx + endx) / 2, dist + endy + 4, endx, endy);
        path4.cubicTo(startx, starty, (startx + endx) / 2, dist + endy + 6, endx, endy);

        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path3, paint);
        canvas.drawPath(path4, paint);
    }

    public MusicSymbol getFirst() {
        return first;
    }

    public void setFirst(ChordSymbol first) {
        this.first = first;
    }

    public MusicSymbol getEnd() {
        return end;
    }

    public void setEnd(MusicSymbol end) {
        this.end = end;
    }

    @Override
    public void setStaffNum(int staffnum) {
        this.staffnumber = staffnum;
    }

    @Override
    public int getStaffNum() {
        return staffnumber;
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
    public int getStartTime() {
        // -1 is returned as the start time.
        return -1;
    }
}
