/*
 * Holds one reference note of a result as two ints, read from JSON keys with the same names.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.table;

/**
 * 评测结果中的一个标准音符（JSON 键与字段名相同）
 */
public class SourceMusic {
    private int NoteNumber;// 音高（MIDI 编号）
    /**
     * At 480 per beat, a two-beat note has a length of 960.
     */
    private int NoteLength;// 音长（480 为一拍）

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
}
