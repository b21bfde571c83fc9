/*
 * Robolectric tests that load a treble and a bass score from MusicXML text and draw them in
 * SheetViewNew or the one-row SheetViewNewHorizontal onto a bitmap. They check the parsed symbols
 * against a compact note text, and also check the key signatures, stem directions, what taps
 * select and report, and that an edited answer survives being written to a file and parsed back.
 * Each view is laid out and drawn through show() before it is tapped. Tap positions are computed
 * from symbol widths and the view's zoom. The static SheetMusicKey.PageWidth is set before every
 * test and the static lyric flag is cleared after it, because both outlive a single test.
 */
package ltd.hyct.sheetliblibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.other.Staff;
import ltd.hyct.sheetliblibrary.other.Stem;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.Measure;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SheetMusicKey;
import ltd.hyct.sheetliblibrary.sheet.symbol.AccidSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNewHorizontal;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNewNoteSelectChangeListener;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Staff notation shown, the one-line answer staff, an answer written on the staff and saved. */
@RunWith(RobolectricTestRunner.class)
public class StaffNotationTest {
    /**
     * Expected note text: note name and octave, then #, b or n only for an accidental drawn beside
     * the note, then the duration. A dot is shown as ., a tie into the next note as -, chord notes
     * are joined by +, R is a rest, | is a bar, and 3(...) is three notes in the time of two. Each
     * treble measure fills four quarters: D5 Quarter. (1.5) + E5b Eighth (0.5) + G4 Half (2) = 4,
     * and G4 Half (2) + the three eighths (1) + the chord (1) = 4.
     */
    static final String TREBLE = "C5 Quarter, B4 Quarter, F4# Quarter, R Quarter, | D5 Quarter., E5b Eighth, G4 Half-, "
            + "| G4 Half, 3(A4 Eighth, B4 Eighth, C5 Eighth), C4+E4+G4 Quarter, |";
    /**
     * Measures of three quarters, e.g. C3n Quarter (1) + R Quarter. (1.5) + A2 Eighth (0.5) = 3.
     * F3 shows no # because the key signature already sharps F, while C3n cancels the key's C
     * sharp.
     */
    static final String BASS = "D3 Half, F3 Quarter, | C3n Quarter, R Quarter., A2 Eighth, "
            + "| D3+F3 Quarter, 3(A3 Eighth, R Eighth, G3 Eighth), A3 Quarter, |";

    /**
     * JUnit makes a new instance for every test, so each test draws into a fresh activity that
     * setup() has already brought to the resumed state.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void pageWidth() {
        SheetMusicKey.PageWidth = 800;  // SplashActivity sets it from the screen
    }

    @After
    public void noLyricRows() {
        // The one-row test sets this static flag to true. Clearing it here means later tests build
        // their views without lyric rows.
        SheetMusicQuestion.drawlyric = false;
    }

    @Test
    public void questionIsShownAsTheNotesOfItsFile() {
        SheetMusicQuestion treble = Scores.load(Scores.trebleMelody());
        SheetViewNew trebleView = new SheetViewNew(activity, new MidiOptions(), treble);
        show(trebleView, 802, 1200);
        SheetMusicQuestion bass = Scores.load(Scores.bassMelody());
        show(new SheetViewNew(activity, new MidiOptions(), bass), 802, 1200);

        assertEquals(TREBLE, Scores.staffNotes(treble.getSymbols()));
        assertEquals(BASS, Scores.staffNotes(bass.getSymbols()));
        // The key signature's accidentals come out in drawing order for each score's clef: one
        // flat for the treble score and two sharps for the bass score.
        assertEquals("[B4 flat]", keySignature(treble));
        assertEquals("[F3 sharp, C3 sharp]", keySignature(bass));
        assertTrue(trebleView.GetMinHeight() > 0);
        // a second clef on the screen leaves the first score where it was
        trebleView.setSheetmusicqustion(treble);
        assertEquals(TREBLE, Scores.staffNotes(treble.getSymbols()));
        // Reading the same XML through ParseXmlToMusicSymbolsAvoidTimeSign must give the same note
        // text as Scores.load.
        assertEquals(TREBLE, Scores.staffNotes(Parse_multi.ParseXmlToMusicSymbolsAvoidTimeSign(
                MusicXmlService.getMusicXml(new java.io.ByteArrayInputStream(Scores.trebleMelody().getBytes()))).getSymbols()));
    }

    @Test
    public void stemsPointAwayFromTheMiddleLineInBothClefs() {
        SheetMusicQuestion treble = Scores.load(Scores.trebleMelody());
        SheetMusicQuestion bass = Scores.load(Scores.bassMelody());
        // Indices count from 2, after the clef (0) and time signature (1). The treble middle line
        // is B4, so C5 above it points down and F4 below it points up. The bass middle line is D3,
        // so F3 and A3 point down and C3 and A2 point up.
        assertEquals(Stem.Down, stem(treble, 2));  // C5
        assertEquals(Stem.Up, stem(treble, 4));    // F#4
        assertEquals(Stem.Down, stem(bass, 3));    // F#3
        assertEquals(Stem.Up, stem(bass, 5));      // C3
        assertEquals(Stem.Up, stem(bass, 7));      // A2
        assertEquals(Stem.Down, stem(bass, 11));   // A3
    }

    @Test
    public void oneLineAnswerStaffReportsTapsAndScrollsToAMeasure() {
        // Static flag, cleared again by noLyricRows after the test.
        SheetMusicQuestion.drawlyric = true;
        SheetMusicQuestion q = Scores.load(Scores.trebleMelody());
        ArrayList<Staff> staffs = oneRow(q);
        SheetViewNewHorizontal view = new SheetViewNewHorizontal(activity, new MidiOptions(), q);
        view.setChordMoveAble(false);
        view.setStaffs(staffs, q.getTimesignature(), false);
        view.init();
        int[] heard = new int[2];
        view.setSelectChangeListener(listener(heard));
        show(view, 400, 300);

        // With chord moving off, this tap is reported only as a click: heard[0] goes to 1 and no
        // symbol is selected.
        tap(view, 60, 10);
        assertEquals(1, heard[0]);
        assertNull(view.getSelectedSymbol());

        // as scrollSheet does for the second measure; a tap then lands on what is drawn there
        int scroll = staffs.get(0).getMeasures().get(0).getWidth() - 50;
        view.recordPlayScrollTo(scroll);
        view.setChordMoveAble(true);
        // xOf gives unzoomed page units, so it is scaled by getzoom() before the scroll is
        // subtracted. Index 7 is D5, after C5, B4, F4#, the rest and the bar at 2 to 6.
        tap(view, xOf(q, 7) * view.getzoom() - scroll, 10);
        assertSame(q.getSymbols().get(7), view.getSelectedSymbol());  // D5, first note of measure 2
        // One selection change in total, because the earlier tap selected nothing.
        assertEquals(1, heard[1]);
    }

    @Test
    public void answerWrittenOnTheStaffIsSavedAndReadBack() throws Exception {
        SheetMusicQuestion q = Scores.load(Scores.trebleMelody());
        SheetViewNew view = new SheetViewNew(activity, null, q);
        // Moving is on from the start, so the first tap selects a symbol.
        view.setChordMoveAble(true);
        view.init();
        int[] heard = new int[2];
        view.setSelectChangeListener(listener(heard));
        show(view, 802, 1200);

        tap(view, xOf(q, 3) * view.getzoom(), 10);  // the B flat, as drawn after clef, key and time signatures
        assertSame(q.getSymbols().get(3), view.getSelectedSymbol());
        // This is 1 while the symbol sits at 3 in getSymbols, so the clef and time signature are
        // not counted here.
        assertEquals(1, view.getSelectedSymbolIndex());
        assertEquals(1, heard[1]);
        ChordSymbol selected = (ChordSymbol) view.getSelectedSymbol();
        // Adding a natural and one dot to the B, which the key signature made flat, turns "B4
        // Quarter" into "B4n Quarter." in the saved text, as asserted below.
        selected.AddAccidSymbol(Accid.natural);
        selected.setDotteds(1);
        // Rebuilds the one-row staff from the edited symbols before the question is written out.
        view.setStaffs(oneRow(q), q.getTimesignature(), false);

        // Files go under the JVM temp directory. mkdirs leaves the folder as it is if it already
        // exists.
        File dir = new File(System.getProperty("java.io.tmpdir"), "sheet-answers");
        dir.mkdirs();
        // ParseSheetToXml turns the question into MusicXML, WtritToXml writes it into the folder
        // as q1 and returns the file, and ParseXmlToMusicSymbols reads that file back.
        File saved = MusicXmlService.WtritToXml(Parse_multi.ParseSheetToXml(q, null), dir.getPath(), "q1");
        SheetMusicQuestion back = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(new FileInputStream(saved)));
        assertEquals(TREBLE.replace("B4 Quarter, F4#", "B4n Quarter., F4#"), Scores.staffNotes(back.getSymbols()));
        // One flat, F major, as in the treble file's key.
        assertEquals("F major sharps=0 flats=1", back.getKeysignature().toString());

        File bass = MusicXmlService.WtritToXml(Parse_multi.ParseSheetToXml(Scores.load(Scores.bassMelody()), null), dir.getPath(), "q2");
        back = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(new FileInputStream(bass)));
        assertEquals(BASS, Scores.staffNotes(back.getSymbols()));
        // Two sharps, D major, matching the F sharp and C sharp read by keySignature earlier.
        assertEquals("D major sharps=2 flats=0", back.getKeysignature().toString());

        // a chord tied to the chord after it keeps all its notes, on both sides of the tie
        String tie = "<tie type=\"start\"/>", held = "<tie type=\"stop\"/>";
        // A note carrying <chord/> joins the note before it into one chord. Both notes of the
        // first chord start a tie and both notes of the second stop it, which the text shows as -
        // after the first chord.
        File chords = MusicXmlService.WtritToXml(Parse_multi.ParseSheetToXml(Scores.load(Scores.score("G", 2, 0, 4, 4,
                Scores.note("C", 4, 0, null, 960, "half", tie) + Scores.note("E", 4, 0, null, 960, "half", "<chord/>" + tie)
                        + Scores.note("C", 4, 0, null, 960, "half", held) + Scores.note("E", 4, 0, null, 960, "half", "<chord/>" + held))), null),
                dir.getPath(), "q3");
        back = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(new FileInputStream(chords)));
        assertEquals("C4+E4 Half-, C4+E4 Half, |", Scores.staffNotes(back.getSymbols()));
    }

    /** The stem direction of the chord at index i of the question's symbols. */
    private static int stem(SheetMusicQuestion q, int i) {
        return ((ChordSymbol) q.getSymbols().get(i)).getStem().getDirection();
    }

    /**
     * Lists the key signature's accidentals as they are placed for the score's clef, e.g. [B4
     * flat] for the treble score.
     */
    private static String keySignature(SheetMusicQuestion q) {
        ArrayList<String> out = new ArrayList<>();
        for (AccidSymbol a : q.getKeysignature().GetSymbols(q.getClef())) {
            out.add(a.getNote() + " " + a.getAccid());
        }
        return out.toString();
    }

    /**
     * Middle of the symbol at index i on the first row as Staff draws it: clef, key signature and time
     * signature first, then the measures' symbols side by side.
     */
    private static float xOf(SheetMusicQuestion q, int i) {
        // The clef and time signature at indices 0 and 1 are drawn first.
        int x = q.getSymbols().get(0).getWidth() + q.getSymbols().get(1).getWidth();
        // The key signature's accidentals are drawn next but are not in getSymbols, so their
        // widths come from the key itself.
        for (AccidSymbol a : q.getKeysignature().GetSymbols(q.getClef())) {
            x += a.getWidth();
        }
        // A later time signature takes no width here, while every other symbol, bars included,
        // adds its full width. For i = 7 this sums the widths at indices 2 to 6.
        for (int k = 2; k < i; k++) {
            x += q.getSymbols().get(k) instanceof TimeSigSymbol ? 0 : q.getSymbols().get(k).getWidth();
        }
        // Half the target's width lands the result in its middle. The result is in unzoomed units,
        // so callers multiply by getzoom().
        return x + q.getSymbols().get(i).getWidth() / 2f;
    }

    /** All measures on one row, as the answer screens build their staffs (CreateStaffsForTrack). */
    private static ArrayList<Staff> oneRow(SheetMusicQuestion q) {
        ArrayList<Measure> measures = new ArrayList<>();
        ArrayList<MusicSymbol> row = new ArrayList<>();
        Measure m = new Measure();
        // Skips the clef and time signature. Each BarSymbol ends a measure and belongs to it, so
        // symbols after the last bar would stay in row but in no measure.
        for (MusicSymbol s : q.getSymbols().subList(2, q.getSymbols().size())) {
            m.getSymbols().add(s);
            row.add(s);
            if (s instanceof BarSymbol) {
                m.setSymbolScale(1);
                measures.add(m);
                m = new Measure();
            }
        }
        // The clef comes from index 0 and the time signature from index 1, the two symbols the
        // loop skipped.
        Staff staff = new Staff(row, q.getKeysignature(), null, 0, 1, (ClefSymbol) q.getSymbols().get(0));
        staff.setMeasures(measures);
        staff.setTimesymbol((TimeSigSymbol) q.getSymbols().get(1));
        ArrayList<Staff> staffs = new ArrayList<>();
        staffs.add(staff);
        return staffs;
    }

    /**
     * Counts the two callbacks into the array: index 0 for clicks and index 1 for selection
     * changes. An array is used so the anonymous class can change the counts.
     */
    private static SheetViewNewNoteSelectChangeListener listener(final int[] heard) {
        return new SheetViewNewNoteSelectChangeListener() {
            @Override
            public void onSheetViewClick() {
                heard[0]++;
            }

            @Override
            public void onSelectChange() {
                heard[1]++;
            }
        };
    }

    /**
     * Puts the view in the activity, measures it at exactly width by height, lays it out and draws
     * it once to a bitmap, so its layout and first draw have run before it is tapped or read.
     */
    private void show(View view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View view, float x, float y) {
        // Down at time 0 and up 10 ms later at the same point, with no move in between, so the
        // view sees a tap rather than a drag.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
