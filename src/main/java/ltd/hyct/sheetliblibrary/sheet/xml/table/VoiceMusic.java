/*
 * Holds one sung note of a result: its pitch and length, how many semitones it is off the
 * reference, and whether its pitch and its length were judged correct. All five values are plain
 * fields, read from JSON keys with the same names.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.table;

/**
 * 评测结果中的一个演唱音符（JSON 键与字段名相同）
 */
public class VoiceMusic {
    private int NoteNumber;// 唱出的音高（MIDI 编号）
    private int NoteLength;// 音长（480 为一拍）
    /**
     * A value of 0 goes with a matching pitch; the sign convention is whatever the result source
     * sends.
     */
    private int RectifyNote;// 与标准音相差的半音数
    private boolean NoteIsTrue;// 音高是否正确
    private boolean LengthIsTrue;// 时值是否正确

    public int getNoteNumber() {
        return NoteNumber;
    }

    public void setNoteNumber(int NoteNumber) {
        this.NoteNumber = NoteNumber;
    }

    public int getNoteLength() {
        return NoteLength;
    }

    public void setNoteLength(int NoteLength) {
        this.NoteLength = NoteLength;
    }

    public int getRectifyNote() {
        return RectifyNote;
    }

    public void setRectifyNote(int RectifyNote) {
        this.RectifyNote = RectifyNote;
    }

    /**
     * The getter follows the getX form rather than isX, so code that reads it must call this name.
     */
    public boolean getNoteIsTrue() {
        return NoteIsTrue;
    }

    public void setNoteIsTrue(boolean NoteIsTrue) {
        this.NoteIsTrue = NoteIsTrue;
    }

    public boolean getLengthIsTrue() {
        return LengthIsTrue;
    }

    public void setLengthIsTrue(boolean LengthIsTrue) {
        this.LengthIsTrue = LengthIsTrue;
    }
}
