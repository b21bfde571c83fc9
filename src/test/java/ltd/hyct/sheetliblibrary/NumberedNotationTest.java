/*
 * Checks that a treble melody and a bass melody, each moved to C by rewriting its fifths element,
 * parse into numbered-notation measures with the expected degrees, octave marks, accidentals and
 * lengths. It then draws the numbered view into an 800 by 1200 bitmap under Robolectric and checks
 * that the note under the playback position is flagged and that ending playback clears every flag.
 * The two private helpers turn parsed data into a compact string and count flagged notes.
 */
package ltd.hyct.sheetliblibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Data;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Measure;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Note;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Parse;
import ltd.hyct.sheetliblibrary.number.view.View_MusicNumbered;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A score shown as numbered notation (jianpu), followed during playback. */
@RunWith(RobolectricTestRunner.class)
public class NumberedNotationTest {

    @Test
    public void scoreIsShownAsNumbersOfItsKeyAndFollowedWhilePlaying() {
        // With fifths set to 0 the key is C, so the expected degrees are counted from C.
        SheetMusicQuestion q = Scores.load(Scores.trebleMelody().replace("<fifths>-1</fifths>", "<fifths>0</fifths>"));
        MusicNumbered_Data data = MusicNumbered_Parse.ParseMeasrues(q);
        // 1 = C: degrees, octave dots (' above the octave of the lowest tonic, , below), accidentals, rests 0;
        // lengths with 480 a quarter
        assertEquals("1'/480 b7/480 #4/480 0/480 | 2'/720 b3'/240 5/960 | 5/960 6/160 b7/160 1'/160 1/480", numbers(data));
        // The bass melody is moved to C in the same way; n1 shows that a natural sign is kept as
        // its own accidental, and 6, marks a note below the tonic's octave.
        assertEquals("2/960 #4/480 | n1/480 0/720 6,/240 | 2/480 6/160 0/160 5/160 6/480",
                numbers(MusicNumbered_Parse.ParseMeasrues(Scores.load(Scores.bassMelody().replace("<fifths>2</fifths>", "<fifths>0</fifths>")))));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View_MusicNumbered view = new View_MusicNumbered(activity);
        view.setMusicnumbered_data(data);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        view.setEditable(false);
        // Exact measure specs and a matching layout give the view a fixed 800 by 1200 area, the
        // same size as the bitmap it is drawn into.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        view.progress(6000, 1250);  // 2.5 beats into the score at 120 bpm
        view.draw(canvas);
        view.draw(canvas);
        // At 480 ticks a quarter, 2.5 beats is 1200 ticks, which falls inside the third note
        // #4/480 (960 to 1440), so exactly one note is flagged.
        assertEquals(1, playing(data));
        view.progress(6000, 2125);  // 4.25 beats: the dotted 2' that opens the second bar
        view.draw(canvas);
        view.draw(canvas);
        // 4.25 beats is 2040 ticks; bar one ends at 1920, and 2'/720 spans 1920 to 2640.
        assertTrue(data.getMusicnumbered_measures().get(1).getMusicnumbered_notes().get(0).isProcessOn());
        view.end();
        assertEquals(0, playing(data));
    }

    /**
     * Bars are separated by "| " only once something has been written, so the first bar gets no
     * separator.
     */
    private static String numbers(MusicNumbered_Data data) {
        StringBuilder sb = new StringBuilder();
        for (MusicNumbered_Measure m : data.getMusicnumbered_measures()) {
            sb.append(sb.length() > 0 ? "| " : "");
            for (MusicNumbered_Note n : m.getMusicnumbered_notes()) {
                // Any accidental other than sharp or flat, such as natural, prints as n.
                String accid = n.getAccid() == null ? "" : n.getAccid().name().equals("sharp") ? "#" : n.getAccid().name().equals("flat") ? "b" : "n";
                // Only the sign of the dot count is shown, so two octaves up still prints a single
                // mark.
                String dots = n.getMusicnumber_dots() > 0 ? "'" : n.getMusicnumber_dots() < 0 ? "," : "";
                sb.append(n.isRest() ? "0" : accid + n.getMusicnumber_value() + dots).append('/').append(n.getNoteLength()).append(' ');
            }
        }
        // Trimming drops the space left after the last note.
        return sb.toString().trim();
    }

    /**
     * Counts the notes whose playback flag is set, across every measure.
     */
    private static int playing(MusicNumbered_Data data) {
        int n = 0;
        for (MusicNumbered_Measure m : data.getMusicnumbered_measures()) {
            for (MusicNumbered_Note note : m.getMusicnumbered_notes()) {
                n += note.isProcessOn() ? 1 : 0;
            }
        }
        return n;
    }
}
