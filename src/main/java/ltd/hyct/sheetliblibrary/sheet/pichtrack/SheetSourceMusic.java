/*
 * Mutable record for one score note on the pitch-tracking side: name, number, length, alteration,
 * accidental, rest flag and sequence number, each with a plain getter and setter. Nothing links
 * alter to accid, so they can hold differing values. A new instance starts with a null name and
 * accid, zeros, and isRest false.
 */
package ltd.hyct.sheetliblibrary.sheet.pichtrack;

import ltd.hyct.sheetliblibrary.other.Accid;

public class SheetSourceMusic{
    private String NoteName;//音符名称
    private int NoteNumber;// 音符的音高频率
    private int NoteLength;// 音长
    private int alter;//升降

    private boolean isRest;

	public void setSequenceNo(int sequenceNo) {
		SequenceNo = sequenceNo;
	}

	public int getSequenceNo() {
		return SequenceNo;
	}

	private int SequenceNo;

	public void setNoteNumber(int noteNumber) {
		NoteNumber = noteNumber;
	}

	public int getNoteNumber() {
		return NoteNumber;
	}

	public void setNoteName(String noteName) {
		NoteName = noteName;
	}

	public String getNoteName() {
		return NoteName;
	}

	public void setNoteLength(int noteLength) {
		NoteLength = noteLength;
	}

	public int getNoteLength() {
		return NoteLength;
	}

	public boolean isRest() {
		return isRest;
	}

	public void setRest(boolean rest) {
		isRest = rest;
	}

	public Accid getAccid() {
		return accid;
	}

	public void setAccid(Accid accid) {
		this.accid = accid;
	}

	private Accid accid;

    public int getAlter() {
        return alter;
    }

	public void setAlter(int alter) {
		this.alter = alter;
	}
}
