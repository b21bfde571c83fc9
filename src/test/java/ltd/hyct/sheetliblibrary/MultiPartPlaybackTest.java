/*
 * Checks that a two-part score, a piano on a grand staff and a flute on one staff, becomes a MIDI
 * file with one track per staff line. The score passes through Parse, SheetUtrl.CreatTrackStaff
 * and ParseToMidiFile_multi, and each track is read back with Scores.readMidi.
 */
package ltd.hyct.sheetliblibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.sound.midi.MidiSystem;

import ltd.hyct.sheetliblibrary.multisheet.data.MultiSheetData;
import ltd.hyct.sheetliblibrary.multisheet.data.SheetUtrl;
import ltd.hyct.sheetliblibrary.multisheet.parse.Parse;
import ltd.hyct.sheetliblibrary.multisheet.xml.MusicXmlService_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.ParseToMidiFile_multi;

import static org.junit.Assert.assertEquals;

/** A multi-part score (a grand staff and a second part) played as one MIDI track per staff line. */
@RunWith(RobolectricTestRunner.class)
public class MultiPartPlaybackTest {

    @Test
    public void eachStaffOfEachPartIsATrackWithItsNotes() throws Exception {
        File file = midi(Scores.pianoAndFlute());
        // Three tracks, in order: the piano's treble, the piano's bass, and the flute.
        assertEquals(3, MidiSystem.getSequence(file).getTracks().length);
        // piano treble: the dotted D lasts 1080 ticks, the flat B is 70; 60 bpm, as no question gives a tempo
        assertEquals(Arrays.asList("division 720", "tempo 1000000", "time [4, 2, 24, 8]",
                "72@0+720", "74@720+1080", "76@1800+360", "70@2160+720", "77@2880+2880"), Scores.readMidi(file, 0));
        // piano bass: the chord sounds together, the rest keeps its half bar
        assertEquals(Arrays.asList("division 720", "tempo 1000000", "time [4, 2, 24, 8]",
                "48@0+1440", "55@0+1440", "41@2880+2880"), Scores.readMidi(file, 1));
        // flute: starts after its rest, holds the tied G across the bar without striking it again, ends on a chord
        assertEquals(Arrays.asList("division 720", "tempo 1000000", "time [4, 2, 24, 8]",
                "69@720+720", "67@1440+2880", "69@4320+1440", "72@4320+1440"), Scores.readMidi(file, 2));
    }

    /** The score read and written as ZhongkaoBaseFragment.ParseSmqToMidiMulti does, at 720 ticks a quarter. */
    private static File midi(String xml) throws Exception {
        // CreatTrackStaff runs on the parsed data before events are built from it, as the
        // multi-track writer expects.
        MultiSheetData msd = Parse.ParseXmlToMusicSymbols(MusicXmlService_multi.getMusicXml(new ByteArrayInputStream(xml.getBytes())));
        SheetUtrl.CreatTrackStaff(msd);
        File file = File.createTempFile("multi", ".mid");
        // The last argument, 720, becomes the file's ticks per quarter, which is why every track
        // starts with division 720.
        ParseToMidiFile_multi.WriteEvents(new FileOutputStream(file), ParseToMidiFile_multi.ParseMutisheetToMidiEvent(msd), 1, 720);
        return file;
    }
}
