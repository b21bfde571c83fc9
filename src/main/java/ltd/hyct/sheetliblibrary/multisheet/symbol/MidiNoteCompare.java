/*
 * Sorts MIDI notes by ascending note number, subtracting the two numbers.
 */
package ltd.hyct.sheetliblibrary.multisheet.symbol;

import java.util.Comparator;

import ltd.hyct.sheetliblibrary.other.MidiNote;

public class MidiNoteCompare implements Comparator<MidiNote> {

  @Override
  public int compare(MidiNote o1, MidiNote o2) {
    return o1.getNumber() - o2.getNumber();
  }
}
