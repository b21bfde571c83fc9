/*
 * Lists note lengths as enum constants whose declaration order is their length order.
 */
package ltd.hyct.sheetliblibrary.other;

/**
 * 音符时值, shortest first: callers compare durations by ordinal, so the order must stay.
 * The names are written into MusicXML as the note type and must not change either.
 */
public enum NoteDuration {
    ThirtySecond, Sixteenth, Eighth, DottedEighth,
    Quarter, DottedQuarter, Half, DottedHalf, Whole
}
