/*
 * Keeps only the midi-program value of a midi-instrument entry, as a string; volume and pan are
 * not stored.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

//<midi-instrument id="P1-1">
//	<midi-program>1</midi-program>
//	<volume>78.7402</volume>
//	<pan>0</pan>
//	</midi-instrument>
public class Midi_Instrument {
	private String midi_program;

	public String getMidi_program() {
		return midi_program;
	}

	public void setMidi_program(String midi_program) {
		this.midi_program = midi_program;
	}
}
