package ltd.hyct.sheetliblibrary.sheet.keyboard;

import java.util.Comparator;

import ltd.hyct.sheetliblibrary.other.MidiNote;

/**
 * 用于两个音符的比较
 */
public class MidiNoteCompare implements Comparator<MidiNote> {
    /**
     * Compare two MidiNotes based on their numbers.
     */
    @Override
    public int compare(MidiNote note1, MidiNote note2) {
        // Subtraction sorts notes by ascending number; the numbers are expected to be small enough
        // that the difference stays within int range.
        return note1.getNumber() - note2.getNumber();
    }
}
