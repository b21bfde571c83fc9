/*
 * Helpers shared by the question-bank tests, built on the screens and server of StudentScreens. A
 * run pins the default time zone so that the clock reads mid-afternoon, and restores it
 * afterwards. The helpers tap rows as a finger does: they scroll a list, settle the host and only
 * then look a row up. They read the student's latest answer and practice record from the server
 * tables, and wait against a wall-clock limit for pages that load on a worker thread. sung makes
 * 16 kHz PCM of a written melody for the host's microphone.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.contrarywind.view.WheelView;

import ltd.hyct.common.enums.SPEnum;

import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertTrue;

/**
 * What the question-bank tests share: the bank's lists reached from the student home, rows tapped as a
 * user taps them, and a sung line for the host's microphone.
 */
abstract class QuestionScreens extends StudentScreens {

    /**
     * The zone that was the default before the test, put back in restoreZone.
     */
    private TimeZone zone;

    /** The run's clock reads mid-afternoon (app and server alike), so a time shown by the 12-hour clock differs. */
    @Before
    public void afternoon() {
        zone = TimeZone.getDefault();
        // Chooses a whole-hour offset in -12..+11 that makes local time 15 o'clock. At UTC hour
        // 10, (15-10+12) mod 24 - 12 = 5 gives GMT+05:00. At UTC hour 3 the result is -12, giving
        // GMT-12:00, which is 15:00 of the day before.
        int offset = Math.floorMod(15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // %+03d always writes the sign and two digits, for example GMT+05:00 or GMT-12:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * As the student starts the app: the splash first (it sizes the score pages to this screen, which the
     * staff pages lay their measures out by), then the login to the home.
     */
    @Override
    Activity logInAsStudent(String name) {
        // The flag is committed before the launch, so the splash reads it on its first start.
        prefs().edit().putBoolean(SPEnum.HAS_OPENED.getKey(), true).commit();
        host.launch();
        return super.logInAsStudent(name);
    }

    /** The student's last marked answer to the question, as the server keeps it. */
    JsonObject lastAnswer(String questionId) {
        // The whole table is scanned and the last matching row kept, so "last" means last in the
        // server's table order, not newest by time; the assertion fails when the student never
        // answered the question.
        String student = userId(token);
        JsonObject last = null;
        for (Object row : server.tableRows("answers")) {
            JsonObject answer = new JsonParser().parse(row.toString()).getAsJsonObject();
            if (student.equals(answer.get("studentId").getAsString()) && questionId.equals(answer.get("questionId").getAsString())) {
                last = answer;
            }
        }
        assertTrue("an answer to " + questionId, last != null);
        return last;
    }

    /** The student's last self-practice record, as the server keeps it. */
    JsonObject lastExercise() {
        // Takes the last row of the student in table order, whatever the question; it fails when
        // there is none.
        String student = userId(token);
        JsonObject last = null;
        for (Object row : server.tableRows("exercises")) {
            JsonObject exercise = new JsonParser().parse(row.toString()).getAsJsonObject();
            if (student.equals(exercise.get("studentId").getAsString())) {
                last = exercise;
            }
        }
        assertTrue("a self-practice record", last != null);
        return last;
    }

    /** The submit time as the result screens show it: "提交时间: MM-dd HH:mm" of the answer's time. */
    static String submitTime(JsonObject answer) {
        // With a createTime of the form yyyy-MM-dd HH:mm:ss, characters 5 to 15 are MM-dd HH:mm,
        // leaving out the year and the seconds.
        return "提交时间: " + answer.get("createTime").getAsString().substring(5, 16);
    }

    /** From the student home: the 题库 tab, then one of its rows (乐理, 听音, 视唱, 音乐常识). */
    Activity openBank(Activity home, int row) {
        // The 题库 tab has to be shown before its rows can be tapped on the same home activity.
        tap(home, R.id.ll_read_over);
        return tap(home, row);
    }

    /** Taps the list's row at that position, scrolled into view (waiting for the list as the user does). */
    Activity tapRow(Activity screen, int listId, int position) {
        // Waits for the list to be shown, since it may still be loading when the screen opens.
        RecyclerView list = waitForView(screen, listId);
        list.scrollToPosition(position);
        host.settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // A position past the end, or one not yet laid out, has no view; the message gives the
        // item count.
        assertTrue("row " + position + " of " + list.getAdapter().getItemCount(), row != null);
        return tap(row);
    }

    /** The shown view with that id on the top screen, its dialogs and popups, newest first. */
    View shownView(int id) {
        // roots() is searched newest window first, and the first match that is shown wins, so a
        // dialog's view beats a hidden view of the same id beneath it.
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("shown: " + host.app.getResources().getResourceEntryName(id) + " in " + texts());
    }

    /** Taps the list row that shows the text (a row takes the tap, not its text). */
    Activity tapItem(String text) {
        View row = shownText(text);
        // Climbs from the text to the list's direct child, the row that takes the click; the text
        // has to sit inside a RecyclerView row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return tap(row);
    }

    /** Touches the view in its middle as a finger does (views that read touches, not clicks). */
    void touch(View view) {
        host.requireShown(view);
        long now = android.os.SystemClock.uptimeMillis();
        // The middle of the view, in its own coordinates, because dispatchTouchEvent is called on
        // the view itself.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 80 ms after the down at the same point reads as a tap, not a drag.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    /** Touches the answer staff where its first note is drawn: the finger moves over the staff until a note takes it. */
    void touchFirstNote(int answerAreaId) {
        // The answer area's first child has to be the staff view, or the cast fails.
        SheetViewNew sheet = (SheetViewNew) ((ViewGroup) host.current().findViewById(answerAreaId)).getChildAt(0);
        // Scans every 4 px across and 6 px down, top row first, tapping each point until the staff
        // selects a ChordSymbol; the first note hit that way is the one chosen.
        for (int y = 0; y < sheet.getHeight(); y += 6) {
            for (int x = 0; x < sheet.getWidth(); x += 4) {
                long now = android.os.SystemClock.uptimeMillis();
                sheet.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                sheet.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
                if (sheet.getSelectedSymbol() instanceof ChordSymbol) {
                    host.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no note on the staff");
    }

    /** Picks the option score at that position of a listening page's option list (a touch on its staff). */
    void touchOption(int listId, int position) {
        RecyclerView list = host.current().findViewById(listId);
        list.scrollToPosition(position);
        host.settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue("option " + position + " of " + list.getAdapter().getItemCount(), row != null);
        // The staff of an option sits as the first child of the row's first child.
        touch(((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0));
    }

    /** Opens the question with that title from a bank list, past the earphone notice when it shows. */
    Activity openQuestion(String title) {
        Activity page = tapItem(title);
        // Only some pages show the earphone notice first, so it is dismissed only when its button
        // is there.
        if (texts().contains("知道了")) {
            tap("知道了");
        }
        return page;
    }

    /** Turns the wheels of the picker that shows (the newest window that has some) to these rows, then 完成. */
    void pick(int... rows) {
        turnWheels(rows);
        tap("完成");
    }

    /**
     * Turns the wheels of the picker without pressing any button, so the caller confirms it (pick
     * taps 完成; the filter popups use 确定).
     */
    void turnWheels(int... rows) {
        List<WheelView> wheels = new ArrayList<>();
        for (View root : roots()) {
            collectWheels(root, wheels);
            // Stops at the first window, newest first, that has a shown wheel, so wheels of older
            // windows are never turned.
            if (!wheels.isEmpty()) {
                break;
            }
        }
        for (int i = 0; i < rows.length; i++) {
            // rows[i] goes to the i-th wheel in depth-first order; more rows than wheels throws.
            wheels.get(i).select(rows[i]);
        }
    }

    private static void collectWheels(View view, List<WheelView> wheels) {
        // A wheel that is not shown is skipped, and a WheelView's own children are not searched.
        if (view instanceof WheelView && view.isShown()) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Submits the page: the result screen opens; returns the server's mark of the question. */
    int submit(String questionId) {
        tap("提交");
        // The score is the one the server stored, read after the tap, not a value from the screen.
        return lastAnswer(questionId).get("score").getAsInt();
    }

    /** Leaves a result screen by its 返回 (再练一次 on the bank's and the collection's). */
    Activity back() {
        View back = host.current().findViewById(R.id.tv_activity_read_over_student_task_result_back);
        // The 返回 view is used when it is shown, otherwise the left-hand one.
        return tap(back.isShown() ? back : host.current().findViewById(R.id.tv_activity_read_over_student_task_result_back_left));
    }

    /** Waits, as the user does, until the screen shows the view (a page that loads on a worker thread). */
    <T extends View> T waitForView(Activity screen, int id) {
        // The ten seconds are wall-clock time, and each pass settles the host so that the loading
        // work can post its results.
        long until = System.currentTimeMillis() + 10_000;
        while (screen.findViewById(id) == null || !screen.findViewById(id).isShown()) {
            assertTrue("shown in time: " + screen.getResources().getResourceEntryName(id), System.currentTimeMillis() < until);
            host.settle();
        }
        return screen.findViewById(id);
    }

    /** Waits, as the user does, until the top screen shows the text (a count-in played in real time). */
    void waitFor(String text) {
        long until = System.currentTimeMillis() + 10_000;
        while (!texts().contains(text)) {
            assertTrue("shown in time: " + text + " in " + texts(), System.currentTimeMillis() < until);
            host.settle();
        }
    }

    /**
     * A line sung as the score writes it, in BankFiles' notation ("C4:4 D4:4|G4:2 ..."; "r" a rest,
     * "." dotted), at the given tempo, shifted by some semitones: 16 kHz 16-bit mono PCM, as a voice
     * with a little vibrato gives it to the microphone.
     */
    static byte[] sung(int bpm, String notes, int semitones) {
        java.io.ByteArrayOutputStream pcm = new java.io.ByteArrayOutputStream();
        double phase = 0;
        // Bar lines are only separators, so "C4:4 D4:4|G4:2" is read as three notes.
        for (String token : notes.replace("|", " ").trim().split("\\s+")) {
            String[] pl = token.split(":");
            boolean dotted = pl[1].endsWith(".");
            // A denominator of n gives 4/n beats and a dot multiplies by 1.5: "G4:2" is 2 beats,
            // and "C4:2." is 3.
            double beats = 4.0 / Integer.parseInt(pl[1].replace(".", "")) * (dotted ? 1.5 : 1);
            // Samples per note = beats × 60 / bpm × 16000; 2 beats at 80 bpm is 1.5 s, which is
            // 24000 samples.
            int samples = (int) (beats * 60 / bpm * 16000);
            // Equal temperament from A4 = 440 Hz at MIDI 69; a rest gives 0 Hz, which writes
            // silence.
            double hz = pl[0].equals("r") ? 0 : 440 * Math.pow(2, (midi(pl[0]) + semitones - 69) / 12.0);
            for (int i = 0; i < samples; i++) {
                // Ramps the loudness over the first and last 400 samples (25 ms) of each note, so
                // that notes do not start or stop with a click.
                double fade = Math.min(1, Math.min(i, samples - i) / 400.0);
                // The phase carries on across notes and grows by the frequency, with a 5 Hz wobble
                // of ±0.3%, so the pitch shifts without a jump in the wave.
                phase += 2 * Math.PI * hz * (1 + 0.003 * Math.sin(2 * Math.PI * 5 * i / 16000.0)) / 16000;
                int v = (int) (hz == 0 ? 0 : 12000 * fade * Math.sin(phase));
                // Each sample is written as 16-bit little-endian, low byte first.
                pcm.write(v & 0xff);
                pcm.write((v >> 8) & 0xff);
            }
        }
        return pcm.toByteArray();
    }

    private static int midi(String pitch) {
        // The index in the string is the semitone above C: C 0, D 2, E 4, F 5, G 7, A 9, B 11.
        int step = "C D EF G A B".indexOf(pitch.charAt(0));
        int alter = pitch.contains("#") ? 1 : pitch.length() > 2 && pitch.charAt(1) == 'b' ? -1 : 0;
        // The octave is the last digit, so C4 gives 12 × 5 + 0 = 60 and A4 gives 69; a "b" after
        // the letter flattens, so "Bb3" gives 48 + 11 - 1 = 58.
        return 12 * (pitch.charAt(pitch.length() - 1) - '0' + 1) + step + alter;
    }
}
