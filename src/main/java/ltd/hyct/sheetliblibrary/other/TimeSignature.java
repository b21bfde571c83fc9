/*
 * Holds a measure's meter, its tick resolution and its tempo, and turns tick lengths into measure
 * sizes and note values. The constructor and the numerator and denominator setters keep numerator,
 * denominator and quarter positive. As a result getMeasure never divides by zero, and
 * GetNoteDuration always compares against a positive quarter. Tempo is stored exactly as given.
 */
package ltd.hyct.sheetliblibrary.other;

/**
 * 拍号与速度: numerator/denominator (3/4, 6/8 ...), the length of a quarter note in ticks
 * (the score's divisions) and the tempo in quarter notes per minute (bpm).
 */
public class TimeSignature {
    private int numerator;
    private int denominator;
    private int quarter;
    private int tempo;

    /**
     * @param numerator   beats per measure
     * @param denominator note value of a beat (4 = quarter)
     * @param quarter     ticks per quarter note
     * @param tempo       beats per minute
     */
    public TimeSignature(int numerator, int denominator, int quarter, int tempo) {
        // A non-positive numerator or denominator falls back to 4 and a non-positive quarter falls
        // back to 1, so new TimeSignature(0, 0, 0, 60) behaves as 4/4 with one tick per quarter.
        this.numerator = numerator > 0 ? numerator : 4;
        this.denominator = denominator > 0 ? denominator : 4;
        this.quarter = quarter > 0 ? quarter : 1;
        this.tempo = tempo;
    }

    public int getNumerator() {
        return numerator;
    }

    public void setNumerator(int numerator) {
        // Non-positive values are ignored and the previous numerator stays, which keeps the
        // positive invariant the constructor set up.
        if (numerator > 0) {
            this.numerator = numerator;
        }
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        if (denominator > 0) {
            this.denominator = denominator;
        }
    }

    /** Ticks per quarter note */
    public int getQuarter() {
        return quarter;
    }

    /** Ticks per measure: 4/4 with quarter 480 gives 1920, 6/8 gives 1440. */
    public int getMeasure() {
        // Multiplying before the integer division keeps 3/8 at quarter 480 exact: 480*4*3 = 5760,
        // and 5760/8 = 720. Any remainder would be dropped.
        return quarter * 4 * numerator / denominator;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    /**
     * The note value of a length in ticks. A length between two values gets the shorter one,
     * so 480 is Quarter and 720 DottedQuarter at quarter 480; anything below a sixteenth is
     * ThirtySecond.
     */
    public NoteDuration GetNoteDuration(int duration) {
        // compare in eighths of a quarter so dotted values stay whole numbers
        long eighths = (long) duration * 8;
        // Widening to long before multiplying by 8 keeps large tick counts from overflowing int.
        // For quarter 480 and duration 300, eighths is 2400: it fails 2880 (DottedEighth), passes
        // 1920, and the result is Eighth.
        long q = quarter;
        if (eighths >= 32 * q)
            return NoteDuration.Whole;
        if (eighths >= 24 * q)
            return NoteDuration.DottedHalf;
        if (eighths >= 16 * q)
            return NoteDuration.Half;
        if (eighths >= 12 * q)
            return NoteDuration.DottedQuarter;
        if (eighths >= 8 * q)
            return NoteDuration.Quarter;
        if (eighths >= 6 * q)
            return NoteDuration.DottedEighth;
        if (eighths >= 4 * q)
            return NoteDuration.Eighth;
        if (eighths >= 2 * q)
            return NoteDuration.Sixteenth;
        // Zero and negative durations also end up here.
        return NoteDuration.ThirtySecond;
    }

    @Override
    public String toString() {
        return String.format("TimeSignature=%1$d/%2$d quarter=%3$d tempo=%4$d",
                numerator, denominator, quarter, tempo);
    }
}
