/*
 * Draws a chord's stem and, depending on how it is linked, either its flags or its beams. The
 * constructor fixes the end note from the outer note, duration and direction, and setDirection
 * recomputes it. Beaming is set up from outside in two ways: SetPair links a stem to the one it
 * beams to, and the ConnLine fields give one line per level with start and end stems. Draw chooses
 * between flags, the SetPair beam and the ConnLine beams. Positions are counted in staff steps,
 * which headY turns into pixels.
 */
package ltd.hyct.sheetliblibrary.other;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import ltd.hyct.sheetliblibrary.sheet.keyboard.ConnLine;

/**
 * 符干: the stem of a chord, with its flags, or the beams to the stems it is joined with.
 * <p/>
 * A stem goes from the chord's lowest note (top for a down stem) to its end note: up
 * (direction 1) from the right side of the note heads, down (direction 2) from the left side.
 * Beams are described by the ConnLines of each level (1 eighth, 2 sixteenth, 3 thirty-second):
 * the stem whose line has an end stem draws the beam over the line's width to that stem; a
 * line with neither start nor end stem that belongs to a beamed stem is a short partial beam.
 * An unbeamed stem draws one flag per level instead.
 */
public class Stem {
    public static final int Up = 1;
    public static final int Down = 2;

    /** Staff steps from the outer note to the end of a stem */
    private static final int StemSteps = 7;
    /** Line spacing in pixels; a staff step is half of it */
    private static final int LineSpace = 17;
    /** Offset from the note head's position to its centre, as ChordSymbol draws heads */
    private static final int HeadCenter = 7;
    /** x of an up stem (right side of a head drawn at x 4) and of a down stem (left side) */
    private static final int XUp = 28;
    private static final int XDown = 6;
    private static final int BeamThickness = 5;
    private static final int BeamSpace = 8;
    private static final int PartialBeam = 12;

    private NoteDuration duration;
    private int direction;
    private WhiteNote top;
    private WhiteNote bottom;
    private WhiteNote end;
    private boolean notesoverlap;
    private boolean receiver;
    private int pairindex;
    private Stem pair;
    private int width_to_pair;
    private NoteDuration pairduration;
    private boolean threelink;
    private ConnLine stemone;
    private ConnLine stemtwo;
    private ConnLine stemthree;
    private static Paint tripletText;

    /**
     * @param bottom       lowest note of the stem's notes
     * @param top          highest note
     * @param duration     duration of the notes
     * @param direction    Up (1) or Down (2)
     * @param overlap      some notes are drawn right of the others (seconds in a chord)
     */
    public Stem(WhiteNote bottom, WhiteNote top, NoteDuration duration, int direction, boolean overlap) {
        this.top = top;
        this.bottom = bottom;
        this.duration = duration;
        this.direction = direction;
        this.notesoverlap = overlap;
        this.end = CalculateEnd();
    }

    /** The end note: seven steps beyond the outer note, one more per extra flag. */
    private WhiteNote CalculateEnd() {
        int steps = StemSteps;
        if (duration == NoteDuration.Sixteenth) {
            steps += 1;
        } else if (duration == NoteDuration.ThirtySecond) {
            steps += 2;
        }
        // Up stems grow from the top note and down stems from the bottom one, so the stem clears
        // every head. A sixteenth adds 8 steps, which is 68 pixels.
        return direction == Up ? top.Add(steps) : bottom.Add(-steps);
    }

    public NoteDuration getDuration() {
        return duration;
    }

    public int getDirection() {
        return direction;
    }

    /** Turns the stem; its end moves to the other side of the notes. */
    public void setDirection(int direction) {
        // Keeping the same direction keeps the end, so an end set by setEnd survives. A real turn
        // replaces it with the computed one.
        if (this.direction != direction) {
            this.direction = direction;
            this.end = CalculateEnd();
        }
    }

    public WhiteNote getTop() {
        return top;
    }

    public WhiteNote getBottom() {
        return bottom;
    }

    public WhiteNote getEnd() {
        return end;
    }

    public void setEnd(WhiteNote end) {
        // Overrides the computed end. Draw and any stem beaming to this one read it, and a later
        // change of direction replaces it.
        this.end = end;
    }

    /** True when another stem draws the beam that ends on this one. */
    public boolean getReceiver() {
        return receiver;
    }

    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
    }

    /** True when the stem is part of a beam. */
    public boolean IsBeam() {
        // Only receiver and pair count here. Draw also treats a nonzero pairindex, or a ConnLine
        // with a start or end stem, as beamed.
        return receiver || pair != null;
    }

    /**
     * Beams this stem with pair, which stands width pixels to the right; the beam has one line
     * per flag of maxduration.
     */
    public void SetPair(Stem pair, int width, NoteDuration maxduration) {
        this.pair = pair;
        this.width_to_pair = width;
        this.pairduration = maxduration;
    }

    /** 1 for the first stem of a beam, -1 for the last, 0 otherwise */
    public void setPairindex(int pairindex) {
        this.pairindex = pairindex;
    }

    /** The first stem of a beamed triplet draws the "3" over its beam. */
    public void setThreelink(boolean threelink) {
        this.threelink = threelink;
    }

    public ConnLine getStemone() {
        return stemone;
    }

    public void setStemone(ConnLine stemone) {
        this.stemone = stemone;
    }

    public ConnLine getStemtwo() {
        return stemtwo;
    }

    public void setStemtwo(ConnLine stemtwo) {
        this.stemtwo = stemtwo;
    }

    public ConnLine getStemthree() {
        return stemthree;
    }

    public void setStemthree(ConnLine stemthree) {
        this.stemthree = stemthree;
    }

    private int x() {
        // With heads on both sides of the stem (overlap), a down stem also stands at x 28.
        return (direction == Up || notesoverlap) ? XUp : XDown;
    }

    /** y of the centre of a note head on the given note */
    private static int headY(int ytop, WhiteNote topstaff, WhiteNote note) {
        // When Dist gives 4 steps, ytop 68 yields 68 + 34 + 7 = 109. Odd counts lose half a pixel
        // to integer division, so 3 steps give 25, not 25.5.
        return ytop + LineSpace * topstaff.Dist(note) / 2 + HeadCenter;
    }

    /** Number of flags or beam lines for a duration */
    private static int levels(NoteDuration d) {
        if (d == NoteDuration.Eighth || d == NoteDuration.DottedEighth) {
            return 1;
        } else if (d == NoteDuration.Sixteenth) {
            return 2;
        } else if (d == NoteDuration.ThirtySecond) {
            return 3;
        }
        // The quarter and every longer value, dotted quarter included, get no flags.
        return 0;
    }

    /**
     * Draws the stem and its flags or beams.
     *
     * @param ytop            y of the staff's top line
     * @param topstaff        WhiteNote.Top of the staff's clef
     * @param nextIsThreeLink a triplet follows the chord (its beams are drawn by the triplet)
     */
    public void Draw(Canvas canvas, Paint paint, int ytop, WhiteNote topstaff, boolean nextIsThreeLink) {
        // A whole note has no stem at all. The other long values draw a stem with zero flags.
        if (duration == NoteDuration.Whole) {
            return;
        }
        Paint.Style style = paint.getStyle();
        float stroke = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);

        int x = x();
        // The stem starts at the note farthest from its end: the bottom note for up stems, the top
        // note for down stems.
        int ystart = direction == Up ? headY(ytop, topstaff, bottom) : headY(ytop, topstaff, top);
        int yend = headY(ytop, topstaff, end);
        canvas.drawLine(x, ystart, x, yend, paint);

        ConnLine[] lines = {stemone, stemtwo, stemthree};
        // Any of these signs of a beam replaces flags with the beam branches below.
        boolean beamed = receiver || pair != null || pairindex != 0
                || (stemone != null && (stemone.getEndstem() != null || stemone.getStartstem() != null));
        if (!beamed) {
            DrawFlags(canvas, paint, x, yend, levels(duration));
        } else if (pair != null && (stemone == null || stemone.getEndstem() == null)) {
            // This branch is used only when no ConnLine names an end stem for level 0. It beams to
            // pair's end, width_to_pair to the right, with one line per flag of pairduration.
            int pairend = headY(ytop, topstaff, pair.getEnd());
            for (int level = 0; level < levels(pairduration); level++) {
                DrawBeam(canvas, x, yend, x + width_to_pair, pairend, level, paint);
            }
        } else {
            for (int level = 0; level < lines.length; level++) {
                ConnLine line = lines[level];
                if (line == null) {
                    continue;
                }
                if (line.getEndstem() != null) {
                    Stem other = line.getEndstem();
                    int otherend = headY(ytop, topstaff, other.getEnd());
                    // The horizontal distance between the stems is the line's width plus the other
                    // stem's x offset, minus this stem's. A width of 60 with both stems up gives
                    // 60.
                    int otherx = line.getWidth() + other.x() - x;
                    DrawBeam(canvas, x, yend, x + otherx, otherend, level, paint);
                    if (level == 0 && threelink) {
                        DrawTripletNumber(canvas, paint, x, yend, x + otherx, otherend);
                    }
                } else if (level > 0 && line.getStartstem() == null && line.getLinetype() != 2) {
                    // a partial beam, pointing into the beam group
                    int dx = pairindex == -1 ? -PartialBeam : PartialBeam;
                    DrawBeam(canvas, x, yend, x + dx, yend, level, paint);
                }
            }
        }
        paint.setStyle(style);
        paint.setStrokeWidth(stroke);
    }

    /** One beam line from (x1, y1) to (x2, y2), level lines further in towards the notes. */
    private void DrawBeam(Canvas canvas, int x1, int y1, int x2, int y2, int level, Paint paint) {
        // Deeper levels move 8 pixels towards the heads, down for up stems and up for down stems.
        // The thickness grows the same way, so the outer beam lies at the stem end.
        int shift = level * BeamSpace * (direction == Up ? 1 : -1);
        int thick = direction == Up ? BeamThickness : -BeamThickness;
        Path path = new Path();
        path.moveTo(x1, y1 + shift);
        path.lineTo(x2, y2 + shift);
        path.lineTo(x2, y2 + shift + thick);
        path.lineTo(x1, y1 + shift + thick);
        path.close();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        paint.setStyle(style);
    }

    /** Flags hang from the end of the stem, to the right, curving back towards the notes. */
    private void DrawFlags(Canvas canvas, Paint paint, int x, int yend, int count) {
        Paint.Style style = paint.getStyle();
        float stroke = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        int sign = direction == Up ? 1 : -1;
        for (int i = 0; i < count; i++) {
            // Each extra flag starts 8 pixels nearer the notes, matching the beam levels.
            int y = yend + sign * i * BeamSpace;
            Path path = new Path();
            path.moveTo(x, y);
            // The curve drops 26 pixels from the stem end (it rises for a down stem) and bows out
            // to about 14 pixels right.
            path.cubicTo(x + 2, y + sign * 10, x + 14, y + sign * 14, x + 10, y + sign * 26);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(style);
        paint.setStrokeWidth(stroke);
    }

    /** The "3" of a beamed triplet, over the middle of the beam on the side away from the notes. */
    private void DrawTripletNumber(Canvas canvas, Paint paint, int x1, int y1, int x2, int y2) {
        // Created once and shared by all stems. Only its colour follows the caller's paint.
        if (tripletText == null) {
            tripletText = new Paint(Paint.ANTI_ALIAS_FLAG);
            tripletText.setTypeface(Typeface.DEFAULT);
            tripletText.setTextSize(18);
            tripletText.setTextAlign(Paint.Align.CENTER);
        }
        tripletText.setColor(paint.getColor());
        int y = (y1 + y2) / 2;
        // Up stems put the number 6 pixels above the beam's middle. Down stems put its baseline 20
        // pixels below, so the text's height clears the beam.
        y = direction == Up ? y - 6 : y + 6 + 14;
        canvas.drawText("3", (x1 + x2) / 2f, y, tripletText);
    }

    @Override
    public String toString() {
        return String.format("Stem duration=%1$s direction=%2$s top=%3$s bottom=%4$s end=%5$s overlap=%6$s receiver=%7$s",
                duration, direction, top, bottom, end, notesoverlap, receiver);
    }
}
