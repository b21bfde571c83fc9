package ltd.hyct.role_student;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertTrue;

/**
 * What the question-bank tests share: the bank's lists reached from the student home, rows tapped as a
 * user taps them, and a sung line for the host's microphone.
 */
abstract class QuestionScreens extends StudentScreens {

    private TimeZone zone;

    /** The run's clock reads mid-afternoon (app and server alike), so a time shown by the 12-hour clock differs. */
    @Before
    public void afternoon() {
        zone = TimeZone.getDefault();
        int offset = Math.floorMod(15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The student's last marked answer to the question, as the server keeps it. */
    JsonObject lastAnswer(String questionId) {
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

    /** The submit time as the result screens show it: "提交时间: MM-dd HH:mm" of the answer's time. */
    static String submitTime(JsonObject answer) {
        return "提交时间: " + answer.get("createTime").getAsString().substring(5, 16);
    }

    /** From the student home: the 题库 tab, then one of its rows (乐理, 听音, 视唱, 音乐常识). */
    Activity openBank(Activity home, int row) {
        tap(home, R.id.ll_read_over);
        return tap(home, row);
    }

    /** Taps the list's row at that position, scrolled into view. */
    Activity tapRow(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.scrollToPosition(position);
        host.settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue("row " + position + " of " + list.getAdapter().getItemCount(), row != null);
        return tap(row);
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
        for (String token : notes.replace("|", " ").trim().split("\\s+")) {
            String[] pl = token.split(":");
            boolean dotted = pl[1].endsWith(".");
            double beats = 4.0 / Integer.parseInt(pl[1].replace(".", "")) * (dotted ? 1.5 : 1);
            int samples = (int) (beats * 60 / bpm * 16000);
            double hz = pl[0].equals("r") ? 0 : 440 * Math.pow(2, (midi(pl[0]) + semitones - 69) / 12.0);
            for (int i = 0; i < samples; i++) {
                double fade = Math.min(1, Math.min(i, samples - i) / 400.0);
                phase += 2 * Math.PI * hz * (1 + 0.003 * Math.sin(2 * Math.PI * 5 * i / 16000.0)) / 16000;
                int v = (int) (hz == 0 ? 0 : 12000 * fade * Math.sin(phase));
                pcm.write(v & 0xff);
                pcm.write((v >> 8) & 0xff);
            }
        }
        return pcm.toByteArray();
    }

    private static int midi(String pitch) {
        int step = "C D EF G A B".indexOf(pitch.charAt(0));
        int alter = pitch.contains("#") ? 1 : pitch.length() > 2 && pitch.charAt(1) == 'b' ? -1 : 0;
        return 12 * (pitch.charAt(pitch.length() - 1) - '0' + 1) + step + alter;
    }
}
