/*
 * Feeds the native pitch tracker synthetic 16-bit tones and a silent buffer. Each test initialises
 * the tracker, and free releases its memory afterwards.
 */
package ltd.hyct.sheetliblibrary;

import org.junit.After;
import org.junit.Test;

import ltd.hyct.pichtrack.PitchTrackAPI;

import static org.junit.Assert.assertEquals;

/**
 * The pitch of a sung note, on buffers as AudioRecordManager records them (16-bit little-endian
 * mono PCM at 16 kHz, one AudioRecord minimum buffer of 1280 bytes). Plain JUnit: the native library is loaded
 * from java.library.path.
 */
public class PitchTrackTest {

    @After
    public void free() {
        // Released after every test, so the next test's init starts from a fresh state.
        PitchTrackAPI.FreeMemeryF();
    }

    @Test
    public void toneReadsAsItsFrequencyAndNoteAndSilenceAsNoPitch() {
        PitchTrackAPI.InitTrackingByByteF(50, 700, 16000);  // as AudioRecordManager calls it
        double[] out = new double[3];
        // A return of 0 means a pitch was found: out[0] is the frequency in Hz and out[1] the MIDI
        // note, where 440 Hz gives 69 and 196 Hz gives 55.
        assertEquals(0, PitchTrackAPI.ComputePitchByByteF(tone(440, 1280), 1280, out));
        assertEquals(440, out[0], 2);
        assertEquals(69, out[1], 0);
        assertEquals(0, out[2], 8);

        assertEquals(0, PitchTrackAPI.ComputePitchByByteF(tone(196, 1280), 1280, out));  // G3, a low voice
        assertEquals(196, out[0], 1.5);
        assertEquals(55, out[1], 0);

        double[] untouched = {1, 2, 3};
        // An all-zero buffer returns -1 and leaves the output array as it was.
        assertEquals(-1, PitchTrackAPI.ComputePitchByByteF(new byte[1280], 1280, untouched));
        assertEquals(1, untouched[0], 0);
    }

    /** A sine of the given frequency at half scale, as 16 kHz 16-bit little-endian bytes. */
    private static byte[] tone(double hz, int bytes) {
        byte[] b = new byte[bytes];
        for (int i = 0; i < bytes / 2; i++) {
            // 1280 bytes make 640 samples, or 40 ms at 16 kHz; each value is written low byte
            // first.
            int v = (int) Math.round(16000 * Math.sin(2 * Math.PI * hz * i / 16000.0));
            b[2 * i] = (byte) v;
            b[2 * i + 1] = (byte) (v >> 8);
        }
        return b;
    }
}
