/*
 * Drives the teacher's review tab end to end against a backend that students' own API calls fill
 * first. Each test builds a class with TeacherClass, arranges problems, posts answers with student
 * tokens, and then taps through the home screen, the review screen, the history screen and the
 * student search screen, checking what they list. The check helper marks work as opened through
 * the teacher's token, as the review list would, so history screens have data without going
 * through the UI. The wav helper builds a synthetic sung recording for the self-practice test.
 */
package ltd.hyct.role_teacher;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.role_teacher.activity.HistoryReadOverActivity;
import ltd.hyct.role_teacher.activity.HistoryReadOverStudentSearchActivity;

import static ltd.hyct.role_teacher.TeacherClass.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The teacher reviews what the class's students answered (through the server's
 * endpoints, as their phones send it) from the review tab: new submissions, then the history by type,
 * period and batch, and one student's history.
 */
@RunWith(HostRunner.class)
public class TeacherReviewJobsTest {

    /**
     * Both the pending-review list and the self-exercise list after switching tabs are read from
     * this one RecyclerView.
     */
    private static final int READ_OVER_LIST = R.id.rv_read_over;

    /**
     * Student 0 answers both questions and student 1 answers only the first, so the rows should
     * differ in their completed counts (2 against 1).
     */
    @Test
    public void newSubmissionsAreListedByBatchAndReviewedWithTheirStarsAnswerQuestionAndComments() throws Exception {
        TeacherClass t = new TeacherClass("李一", "王二");
        String practice = t.arrange(0, "", new int[]{0, 1}, "c101", "c206");
        t.answer(0, practice, new String[]{"c101", "A"}, new String[]{"c206", "大三度,纯四度"});
        t.answer(1, practice, new String[]{"c101", "B"});
        Activity home = t.home();
        t.host.tap(home.findViewById(R.id.ll_read_over));
        RecyclerView students = home.findViewById(READ_OVER_LIST);
        assertEquals(2, students.getAdapter().getItemCount());
        View li = t.row(students, 0);
        assertEquals("李一", text(li, R.id.tv_name));
        assertEquals("共2道题", text(li, R.id.tv_all_task_num));
        assertEquals("完成2道", text(li, R.id.tv_complete_task_num));
        assertEquals("完成1道", text(t.row(students, 1), R.id.tv_complete_task_num));

        // Tapping a row opens that student's review screen on the first question of the batch.
        Activity review = t.host.tap(li);
        assertTrue(review instanceof ReadOverMainActivity);
        assertEquals("李一", text(review, R.id.tv_activity_read_over_main_name));
        assertEquals("5颗小星星", text(review, R.id.tv_activity_read_over_main_content_star));
        assertEquals("下列音程中，哪一个是纯五度？", text(review, R.id.tv_activity_read_over_main_question_title));
        AdapterView<?> questions = review.findViewById(R.id.hlv_activity_read_over_main);
        // Selecting the second question in the strip moves the star count and the answer detail to
        // that question.
        t.host.tapItem(questions, 1);
        assertEquals("2颗小星星", text(review, R.id.tv_activity_read_over_main_content_star));
        // The answer detail opens as a popup, so it is closed before the comment input is used.
        t.host.tap(review.findViewById(R.id.rl_activity_read_over_main_question));
        assertTrue(t.host.screenTexts().contains("作        答：大三度,纯四度"));
        t.host.tap(t.host.popup().findViewById(R.id.iv_pop_read_over_and_answer_detail_close));

        // The send button gives different toasts for an empty input and for an input of only
        // spaces, so both cases are tried before a real comment.
        t.host.tap(review.findViewById(R.id.tv_activity_read_over_add_comment));
        t.host.tap(review.findViewById(R.id.tv_activity_read_over_main_input_send));
        assertEquals("请输入点评", ShadowToast.getTextOfLatestToast());
        TextView input = review.findViewById(R.id.et_activity_read_over_main_input);
        input.setText("   ");
        t.host.tap(review.findViewById(R.id.tv_activity_read_over_main_input_send));
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
        input.setText("音程的性质再听一听");
        t.host.tap(review.findViewById(R.id.tv_activity_read_over_main_input_send));
        // Each sent comment is added as one child view, with the teacher's display name taken from
        // the logged-in account.
        ViewGroup comments = review.findViewById(R.id.ll_activity_read_over_main_comment_record_list);
        assertEquals(1, comments.getChildCount());
        assertEquals("张老师", text(comments.getChildAt(0), R.id.tv_item_read_over_comment_record_list_user_name));
        assertEquals("音程的性质再听一听", text(comments.getChildAt(0), R.id.tv_item_read_over_comment_record_list_comment));
        // the student reads the comment on the answer
        JsonObject answer = t.api.call("POST", "problem/historyRecord/queryTasksByProblemIdAndType?problemId=" + practice + "&problemType=0&studentId="
                + t.studentIds.get(0), t.studentTokens.get(0), null).getAsJsonArray("data").get(1).getAsJsonObject();
        // The comment was written while the second question was selected, so the student's second
        // answer record (index 1) is the one whose answerTaskId carries it.
        JsonObject request = new JsonObject();
        request.addProperty("answerTaskId", answer.get("answerTaskId").getAsString());
        assertEquals("音程的性质再听一听", t.api.call("POST", "comment/queryCommentRecordList", t.studentTokens.get(0), request)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("comments").getAsString());

        // opened, 李一's work is checked: the list keeps 王二
        review.finish();
        // settle lets the home list refresh after the review screen closes, and the count drops
        // from 2 to 1 because the opened student no longer counts as pending.
        t.host.settle();
        assertEquals(1, students.getAdapter().getItemCount());
        assertEquals("王二", text(t.row(students, 0), R.id.tv_name));
    }

    /**
     * A student with VIP status creates a sight-singing exercise, uploads a recording and submits
     * it as self practice (ifExercise true), so it appears under the teacher's self-exercise label
     * and not in the class list.
     */
    @Test
    public void aSungSelfPracticeIsReviewedWithItsSubScores() throws Exception {
        TeacherClass t = new TeacherClass("李一");
        Backend.server().setVip(t.studentPhones.get(0), 12);
        String practice = t.api.call("POST", "exercises/create?exercisesId=c301&exercisesCode=SIGHT_SINGING&exercisesName=" + java.net.URLEncoder.encode("视唱练习", "UTF-8")
                + "&exercisesDifficulty=0.5&exercisesGrade=college&teacherVisible=true", t.studentTokens.get(0), null).get("data").getAsString();
        // The melody is sung at the same tempo that the answer declares, so the recording and the
        // tempo field agree.
        String url = t.api.upload(t.studentTokens.get(0), "c301.wav", wav(72, "C4:4 D4:4 E4:4 F4:4 G4:2 E4:2 F4:4 D4:4 B3:4 D4:4 C4:1"));
        JsonObject item = new JsonObject();
        item.addProperty("questionId", "c301");
        item.addProperty("content", "");
        item.addProperty("fileUrl", url);
        item.addProperty("tempo", 72);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject body = new JsonObject();
        body.addProperty("problemId", practice);
        body.addProperty("ifExercise", true);
        body.add("answerList", list);
        t.api.call("POST", "answer/batch", t.studentTokens.get(0), body);

        Activity home = t.home();
        t.host.tap(home.findViewById(R.id.ll_read_over));
        t.host.tap(home.findViewById(R.id.ll_self_exercise_label));
        View row = t.row(home.findViewById(READ_OVER_LIST), 0);
        assertEquals("视唱练习", text(row, R.id.tv_problem_title));
        Activity review = t.host.tap(row);
        assertEquals("5颗小星星", text(review, R.id.tv_activity_read_over_main_content_star));
        ViewGroup details = review.findViewById(R.id.ll_activity_read_over_main_star_detail_content);
        // The star detail shows five rows, starting with the weighted total, until "more" is
        // tapped, and then it shows seven.
        assertEquals(5, details.getChildCount());
        assertEquals("加权总分", text(details.getChildAt(0), R.id.tv_item_read_over_main_star_detail_title));
        t.host.tap(review.findViewById(R.id.tv_activity_read_over_main_star_detail_content_more));
        assertEquals(7, details.getChildCount());
        assertTrue(review.findViewById(R.id.tv_activity_read_over_main_sight_sing_detail_score).isShown());
    }

    /**
     * Two batches are arranged, an in-class one for both students and a homework due tomorrow for
     * student 1, and three pieces of work are checked, so the history can be split by type.
     */
    @Test
    public void checkedWorkIsKeptByTypePeriodAndBatchAndEachStudentsWorkIsFoundByName() throws Exception {
        TeacherClass t = new TeacherClass("李一", "王二");
        String practice = t.arrange(0, "", new int[]{0, 1}, "c101", "c206");
        // LocalDate.toString gives yyyy-MM-dd, so due reads like "2030-01-02 20:00:00", which is
        // the format the arrange call takes.
        String due = LocalDate.now().plusDays(1) + " 20:00:00";
        String homework = t.arrange(1, due, new int[]{0, 1}, "c103");
        t.answer(0, practice, new String[]{"c101", "A"}, new String[]{"c206", "大三度,纯四度"});
        t.answer(1, practice, new String[]{"c101", "B"});
        t.answer(1, homework, new String[]{"c103", "C大调"});
        check(t, practice, 0, 0);
        check(t, practice, 0, 1);
        check(t, homework, 1, 1);

        Activity home = t.home();
        t.host.tap(home.findViewById(R.id.ll_read_over));
        Activity history = t.host.tap(home.findViewById(R.id.tv_history));
        assertTrue(history instanceof HistoryReadOverActivity);
        assertEquals("一班", text(history, R.id.tv_class_name));
        RecyclerView batches = history.findViewById(R.id.rv_history_problem_list);
        RecyclerView checked = history.findViewById(R.id.rv_history_read_over);
        // With the in-class type selected by default, only the practice batch is listed, while its
        // two checked students appear in the second list.
        assertEquals(1, batches.getAdapter().getItemCount());
        assertEquals(2, checked.getAdapter().getItemCount());
        // Switching to the half-year period still shows both, because the work was all done today.
        t.host.tap(history.findViewById(R.id.tv_half_year));
        assertEquals(2, checked.getAdapter().getItemCount());
        // The homework label leaves only the single homework row, which belongs to 王二.
        t.host.tap(history.findViewById(R.id.ll_home_work_label));
        assertEquals(1, checked.getAdapter().getItemCount());
        Activity review = t.host.tap(t.row(checked, 0));
        assertEquals("王二", text(review, R.id.tv_activity_read_over_main_name));
        review.finish();
        t.host.settle();

        Activity search = t.host.tap(history.findViewById(R.id.iv_search));
        assertTrue(search instanceof HistoryReadOverStudentSearchActivity);
        RecyclerView members = search.findViewById(R.id.rv_activity_teacher_history_read_over_student_search);
        assertEquals(2, members.getAdapter().getItemCount());
        ((TextView) search.findViewById(R.id.cetv_activity_history_read_over_student_search)).setText("王");
        t.host.settle();
        assertEquals(1, members.getAdapter().getItemCount());
        t.host.tap(t.row(members, 0).findViewById(R.id.ll_item_activity_history_read_over_student_search));
        RecyclerView work = search.findViewById(R.id.rv_activity_history_read_over_student_search_work);
        View inClass = t.row(work, 0);
        assertEquals("共2道题", text(inClass, R.id.tv_question_count));
        // 王二 answered one of the two in-class questions, so the work row reads 1 of 2.
        assertEquals("完成1道题", text(inClass, R.id.tv_question_complete_num));
        t.host.tap(search.findViewById(R.id.ll_activity_history_read_over_student_search_work_after));
        View homeworkRow = t.row(work, 0);
        assertEquals("共1道题", text(homeworkRow, R.id.tv_question_count));
        // substring(0, 16) drops the seconds, so "... 20:00:00" is shown as "布置时间:... 20:00".
        assertEquals("布置时间:" + due.substring(0, 16), text(homeworkRow, R.id.tv_homework_publish_time));
        // The homework was answered before its deadline of tomorrow evening, so the late mark
        // stays hidden.
        assertFalse(homeworkRow.findViewById(R.id.tv_late_commit).isShown());
        review = t.host.tap(homeworkRow.findViewById(R.id.ll_item_history_read_over_student_work_list));
        assertEquals("王二", text(review, R.id.tv_activity_read_over_main_name));
    }

    /**
     * Eleven checked in-class answers fill more than one page, and student A also has checked
     * homework, so changing the type must replace the paged list instead of appending to it.
     */
    @Test
    public void theHistoryStartsAgainFromItsFirstPageWhenTheTypeChanges() throws Exception {
        String[] names = new String[11];
        int[] everyone = new int[11];
        for (int i = 0; i < names.length; i++) {
            // The names run from 学生A to 学生K, so each student can be told apart by a single letter.
            names[i] = "学生" + (char) ('A' + i);
            everyone[i] = i;
        }
        TeacherClass t = new TeacherClass(names);
        String practice = t.arrange(0, "", everyone, "c101");
        String homework = t.arrange(1, LocalDate.now().plusDays(1) + " 20:00:00", new int[]{0}, "c101");
        for (int i = 0; i < names.length; i++) {
            t.answer(i, practice, new String[]{"c101", "A"});
            check(t, practice, 0, i);
        }
        t.answer(0, homework, new String[]{"c101", "A"});
        check(t, homework, 1, 0);

        Activity home = t.home();
        t.host.tap(home.findViewById(R.id.ll_read_over));
        Activity history = t.host.tap(home.findViewById(R.id.tv_history));
        RecyclerView checked = history.findViewById(R.id.rv_history_read_over);
        // The first page holds 10 rows, and loading more brings in the eleventh.
        assertEquals(10, checked.getAdapter().getItemCount());
        ((SmartRefreshLayout) history.findViewById(R.id.srl_history_read_over)).autoLoadMore();
        t.host.settle();
        assertEquals(11, checked.getAdapter().getItemCount());
        t.host.tap(history.findViewById(R.id.ll_home_work_label));
        // A single row with 学生A shows that the list was rebuilt from the first homework page and
        // not added after the 11 in-class rows.
        assertEquals(1, checked.getAdapter().getItemCount());
        assertEquals("学生A", text(t.row(checked, 0), R.id.tv_name));
    }

    /** The teacher opens a student's work, as the review list does. */
    private static void check(TeacherClass t, String problemId, int type, int student) {
        // The result is ignored, since only the server-side effect of marking the work as checked
        // is needed.
        t.api.call("POST", "problem/check/checkStudentProblem?problemId=" + problemId + "&problemType=" + type + "&studentId="
                + t.studentIds.get(student), t.token, null);
    }

    /** A line sung as written ("C4:4" a quarter C4, "G4:2" a half ...) at the tempo: a 16 kHz 16-bit mono WAV. */
    private static byte[] wav(int bpm, String notes) {
        // Each sample is written low byte first as 16-bit little-endian PCM, which is what the WAV
        // header below declares.
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (String note : notes.split(" ")) {
            String[] pl = note.split(":");
            // The note name is one letter followed by one octave digit. Its place in "C D EF G A
            // B" gives the semitone offset within the octave, and 12*(octave+1) adds the MIDI
            // octave base. For example, C4 gives 12*5+0 = 60 and A4 gives 60+9 = 69.
            int key = 12 * (pl[0].charAt(1) - '0' + 1) + "C D EF G A B".indexOf(pl[0].charAt(0));
            // The equal-temperament formula anchors MIDI note 69 at 440 Hz, so C4 (60) gives
            // 440*2^(-9/12), about 261.6 Hz.
            double hz = 440 * Math.pow(2, (key - 69) / 12.0);
            // A note value n lasts 4/n beats and a beat lasts 60/bpm seconds, so a quarter at 72
            // bpm is 1*60/72*16000, which truncates to 13333 samples.
            int samples = (int) (4.0 / Integer.parseInt(pl[1]) * 60 / bpm * 16000);
            for (int i = 0; i < samples; i++) {
                // The amplitude ramps linearly over the first and last 400 samples (25 ms at 16
                // kHz), so each note starts and ends at zero, and its peak of 12000 stays inside
                // the 16-bit range.
                int v = (int) (12000 * Math.min(1, Math.min(i, samples - i) / 400.0) * Math.sin(2 * Math.PI * hz * i / 16000));
                pcm.write(v & 0xff);
                pcm.write((v >> 8) & 0xff);
            }
        }
        byte[] data = pcm.toByteArray();
        // The canonical WAV header is 44 bytes and RIFF fields are little-endian, so the buffer is
        // ordered that way before anything is put into it.
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + data.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // In the RIFF size, 36+data counts everything after the first 8 bytes. The fmt fields are
        // PCM (1), mono (1), 16000 Hz, a byte rate of 16000*2 = 32000, a block align of 2 and 16
        // bits.
        wav.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data.length).put(data);
        return wav.array();
    }
}
