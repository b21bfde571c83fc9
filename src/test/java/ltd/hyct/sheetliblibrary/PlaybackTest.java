/*
 * Checks the MIDI files written from a parsed score for notes, lengths and tempo, and drives the
 * BassMidi synth through playing, pausing, resuming and stopping. The midi helper here writes
 * single-track files at 960 ticks a quarter for both tests and the synth.
 */
package ltd.hyct.sheetliblibrary;

import android.app.Application;
import android.os.SystemClock;

import com.un4seen.bass.BASS;
import com.un4seen.bass.my.BassMidi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The score as a MIDI file, and the synth that plays it and the standard pitch. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * With 480 divisions a quarter, every length doubles, and tempo 500000 µs a quarter is 120
     * bpm; the rest leaves a gap from 2880 to 3840.
     */
    @Test
    public void midiFileHasTheNotesLengthsAndTempoOfTheScore() throws Exception {
        // quarter 960; the dotted quarter 1440; the tie across the bar is one held G; triplet eighths 320; the chord sounds together
        assertEquals(Arrays.asList("division 960", "tempo 500000", "time [4, 2, 24, 8]",
                "72@0+960", "70@960+960", "66@1920+960", "74@3840+1440", "75@5280+480", "67@5760+3840",
                "69@9600+320", "70@9920+320", "72@10240+320", "60@10560+960", "64@10560+960", "67@10560+960"),
                Scores.readMidi(midi(Scores.trebleMelody())));
    }

    /**
     * A 3/4 bar is 2880 ticks; in bar 2, the C ends at 3840, the dotted rest runs to 5280, and the
     * A starts there.
     */
    @Test
    public void restsAndChordsKeepTheTimeOfAThreeFourBar() throws Exception {
        // the dotted quarter rest lasts 1440 ticks; the bass chord one quarter; the rest in the triplet 320
        assertEquals(Arrays.asList("division 960", "tempo 500000", "time [3, 2, 24, 8]", "50@0+1920", "54@1920+960", "48@2880+960",
                "45@5280+480", "50@5760+960", "54@5760+960", "57@6720+320", "55@7360+320", "57@7680+960"),
                Scores.readMidi(midi(Scores.bassMelody())));
    }

    @Test
    public void synthPlaysPausesAndStopsAScoreAndSoundsTheStandardPitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The synth is built from the application's info and assets and stored in
        // MyApplication.bassMidi before any note is played.
        MyApplication.bassMidi = new BassMidi(app.getApplicationInfo(), app.getAssets());  // as SplashActivity does
        BassMidi synth = MyApplication.bassMidi;
        synth.playSingleNote(BassMidi.StandNoteNum);
        assertEquals(1, playingStreamsOfTicks(400));  // A4 for 200 ticks at 100 a quarter, ended at 400: one second

        File score = midi(Scores.trebleMelody());
        synth.Play(score);
        assertTrue(synth.ispalying());
        // Three 4/4 bars at 960 a quarter give 3 × 3840 = 11520 ticks.
        assertEquals(11520, synth.getDuration());  // three 4/4 bars in ticks
        SystemClock.sleep(1000);                   // two quarters at 120 bpm
        // One second at 120 bpm is two quarters, 1920 ticks, with a one-tick tolerance.
        assertEquals(1920, synth.getPositon(), 1.0);
        synth.Pause();
        assertFalse(synth.ispalying());
        // Play after Pause resumes from the paused position instead of from the start.
        synth.Play(score);
        assertTrue(synth.ispalying());
        assertEquals(1920, synth.getPositon(), 1.0);    // resumed where it was paused
        synth.stop();
        assertFalse(synth.ispalying());
    }

    /** Streams of the given length now playing (the synth keeps the note's stream to itself). */
    private static int playingStreamsOfTicks(long ticks) {
        int n = 0;
        // Scans channel handles 1 to 199 for playing streams whose length, read with mode 2,
        // equals the given tick count.
        for (int handle = 1; handle < 200; handle++) {
            if (BASS.BASS_ChannelIsActive(handle) == BASS.BASS_ACTIVE_PLAYING && BASS.BASS_ChannelGetLength(handle, 2) == ticks) {
                n++;
            }
        }
        return n;
    }

    /** The score written as the screens write it before playing it. */
    static File midi(String xml) throws Exception {
        File file = File.createTempFile("score", ".mid");
        // Builds events from the loaded symbols and writes them as one track at 960 ticks a
        // quarter.
        ParseToMidiFile.WriteEvents(new FileOutputStream(file), ParseToMidiFile.ParseSymbolToMidiEvent(Scores.load(xml)), 1, 960);
        return file;
    }
}
