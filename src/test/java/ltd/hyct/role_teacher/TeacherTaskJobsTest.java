/*
 * Drives the teacher's arranging screens end to end under HostRunner. Each test builds a class
 * with TeacherClass and sets which student phones are members on Backend.server(). It then taps
 * from the class detail through the arrange popup, the question bank's pay and subject filters,
 * and the deadline and student pickers, up to the send button. Every tap that opens a screen hands
 * back the new Activity, and later steps use it. After sending, the tests read the stored batches
 * back through t.api with a student's or the teacher's token, so each test checks both what the
 * screens show and what the backend keeps. The questions helper reads the bank's adapter data, so
 * the expected id lists follow the backend's answer for each filter.
 */
package ltd.hyct.role_teacher;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import ltd.hyct.role_teacher.activity.CollageStemDetailActivity;
import ltd.hyct.role_teacher.activity.PublishSuccessActivity;
import ltd.hyct.role_teacher.activity.QuestionBankActivity;
import ltd.hyct.role_teacher.activity.SelectStudentActivity;
import ltd.hyct.role_teacher.activity.SelectTimeActivity;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;

import static ltd.hyct.role_teacher.TeacherClass.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher arranges questions of the bank for the class's students and follows the
 * batches, through the class screen, on the stand-in server (the students see their tasks there as their
 * phones would).
 */
@RunWith(HostRunner.class)
public class TeacherTaskJobsTest {

    /**
     * Shows how membership limits the bank: while one student is not a member only trial questions
     * can be set, and once everyone is a member the member list opens and the picks go to a single
     * chosen student.
     */
    @Test
    public void anInClassPracticeIsHeldToTrialQuestionsForANonVipMemberAndSentToThePickedStudents() throws Exception {
        TeacherClass t = new TeacherClass("李一", "王二");
        // Only the second phone gets membership at first, so the class still holds a non-member
        // and arranging must warn before opening the bank.
        Backend.server().setVip(t.studentPhones.get(1), 12);
        Activity detail = t.classDetail();
        t.host.tap(detail.findViewById(R.id.btn_activity_class_detail_arrange));
        assertEquals("班级中 李一 不是会员，仅能布置试用题", text(t.host.popup(), R.id.tv_layout_logout_content));
        // Confirming the warning leads on to the popup that offers an in-class practice or a
        // homework.
        t.host.tap(t.host.popup().findViewById(R.id.btn_layout_logout_sure));
        Activity bank = t.host.tap(t.host.popup().findViewById(R.id.iv_seat_work));
        assertTrue(bank instanceof QuestionBankActivity);
        // With a non-member in the class the pay label is fixed on trial, and only the four trial
        // questions are listed.
        assertEquals("试用", text(bank, R.id.tv_pay));
        assertEquals(ids("c101", "c103", "c104", "c106"), questions(bank));
        t.host.tap(bank.findViewById(R.id.pay_ll));
        assertNull("the pay filter stays shut", t.host.popup());
        // Finishing the bank and settling brings the class detail back as the current screen, so
        // the next classDetail() call starts from it.
        bank.finish();
        t.host.settle();

        // Now both phones are members, so the bank opens on member questions and the pay filter is
        // live again.
        Backend.server().setVip(t.studentPhones.get(0), 12);
        t.host.tap(t.classDetail().findViewById(R.id.btn_activity_class_detail_arrange));
        bank = t.host.tap(t.host.popup().findViewById(R.id.iv_seat_work));
        assertEquals("会员", text(bank, R.id.tv_pay));
        assertEquals(ids("c102", "c105"), questions(bank));
        t.host.tap(bank.findViewById(R.id.pay_ll));
        // Row 0 of the pay filter switches to trial questions, and row 1 of the subject filter
        // narrows them after the confirm tap.
        t.host.tap(t.row(t.host.popup().findViewById(R.id.scree_rv), 0));
        assertEquals("试用", text(bank, R.id.tv_pay));
        t.host.tap(bank.findViewById(R.id.middle_ll));
        t.host.tap(t.row(t.host.popup().findViewById(R.id.subject_subject_rv), 1));
        t.host.tap(t.host.popup().findViewById(R.id.tv_comfirm));
        assertEquals(ids("c201", "c202", "c204", "c206", "c207", "c209", "c211"), questions(bank));
        RecyclerView list = bank.findViewById(R.id.content_rv);
        // Rows 0 and 3 of the filtered list are c201 and c206, the two task ids that the server
        // returns later in this order.
        t.host.tap(t.row(list, 0).findViewById(R.id.img_add));
        t.host.tap(t.row(list, 3).findViewById(R.id.img_add));
        assertEquals("已选2题", text(bank, R.id.tv_select_exsercise));
        t.host.tap(bank.findViewById(R.id.ll_selected_stem));
        assertEquals(2, ((RecyclerView) t.host.popup().findViewById(R.id.rv_selected_stem)).getAdapter().getItemCount());

        // In-class practice goes from the bank straight to student selection, with both class
        // students listed.
        Activity students = t.host.tap(bank.findViewById(R.id.tv_next));
        assertTrue(students instanceof SelectStudentActivity);
        RecyclerView online = students.findViewById(R.id.rv_selected_student);
        assertEquals(2, online.getAdapter().getItemCount());
        // Only row 1 is tapped, so the batch is sent to the second student alone.
        t.host.tap(t.row(online, 1));
        assertTrue(t.host.tap(students.findViewById(R.id.tv_send)) instanceof PublishSuccessActivity);

        // the batch stands on the server for 王二 alone
        JsonArray forWang = t.api.call("POST", "problem/historyRecord/queryArrangedProblemsByClass?classId=" + t.classId + "&problemType=0",
                t.studentTokens.get(1), null).getAsJsonArray("data");
        // Queried with the second student's token, the class holds one practice batch of two
        // tasks, while the first student's token finds none.
        assertEquals(1, forWang.size());
        assertEquals("2", forWang.get(0).getAsJsonObject().get("countTask").getAsString());
        assertEquals(0, t.api.call("POST", "problem/historyRecord/queryArrangedProblemsByClass?classId=" + t.classId + "&problemType=0",
                t.studentTokens.get(0), null).getAsJsonArray("data").size());
        // The batch's problemId, taken from the query above, fetches its tasks in the order they
        // were added.
        JsonArray tasks = t.api.call("POST", "problem/historyRecord/queryTaskByProblemId?problemId="
                + forWang.get(0).getAsJsonObject().get("problemId").getAsString(), t.studentTokens.get(1), null).getAsJsonArray("data");
        assertEquals("c201", tasks.get(0).getAsJsonObject().get("taskId").getAsString());
        assertEquals("c206", tasks.get(1).getAsJsonObject().get("taskId").getAsString());
    }

    /**
     * Opens question details from the bank: a staff question, a listening question with options
     * and sound, and a member-only question that a non-member teacher cannot add.
     */
    @Test
    public void aQuestionsDetailShowsItsStaffOptionsAndSoundAndAddsItOnceAndMemberQuestionsAskTheTeacherToJoin() throws Exception {
        TeacherClass t = new TeacherClass("李一");
        Backend.server().setVip(t.studentPhones.get(0), 12);
        // the device keeps the app's files in a folder whose name holds a dot
        File files = new File(t.host.app.getCacheDir(), "ltd.hyct.musicaia/question");
        // mkdirs returns false when the folder already exists, so isDirectory keeps a rerun from
        // failing here.
        assertTrue(files.mkdirs() || files.isDirectory());
        // The sound check below expects c201's stem audio under this folder, so the app's question
        // path must point here before any detail opens.
        FileManager.PATH_试题 = files.getPath();
        t.host.tap(t.classDetail().findViewById(R.id.btn_activity_class_detail_arrange));
        Activity bank = t.host.tap(t.host.popup().findViewById(R.id.iv_seat_work));
        RecyclerView list = bank.findViewById(R.id.content_rv);
        // Row 0 of the pay filter shows trial questions, which puts c103 at row 1.
        t.host.tap(bank.findViewById(R.id.pay_ll));
        t.host.tap(t.row(t.host.popup().findViewById(R.id.scree_rv), 0));

        // c103: a staff to read
        Activity detail = t.host.tap(t.row(list, 1));
        assertTrue(detail instanceof CollageStemDetailActivity);
        assertTrue(text(detail, R.id.tv_activity_read_over_question_detail_title).startsWith("请判断下面旋律的调式。"));
        // The staff is drawn by a SheetViewNew as the first child of the question area.
        assertTrue(((ViewGroup) detail.findViewById(R.id.ll_activity_read_over_question_detail_question)).getChildAt(0) instanceof SheetViewNew);
        // Adding from the detail returns to the same bank instance, with the count raised and the
        // row's model marked as selected.
        assertSame(bank, t.host.tap(detail.findViewById(R.id.tv_add_stem)));
        assertEquals("已选1题", text(bank, R.id.tv_select_exsercise));
        assertTrue(((ResultCollegeQuestionPageModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(1)).isSelect());
        // A second add of the same question is refused with a toast, and the detail stays open, so
        // the test has to finish it.
        detail = t.host.tap(t.row(list, 1));
        t.host.tap(detail.findViewById(R.id.tv_add_stem));
        assertEquals("该题目已经被选中，请试试其他题目", ShadowToast.getTextOfLatestToast());
        detail.finish();

        // c201: its options, and its sound after the standard A
        t.host.tap(bank.findViewById(R.id.middle_ll));
        // Subject row 1 with the trial pay filter still set lists the listening questions, with
        // c201 at row 0.
        t.host.tap(t.row(t.host.popup().findViewById(R.id.subject_subject_rv), 1));
        t.host.tap(t.host.popup().findViewById(R.id.tv_comfirm));
        CollageStemDetailActivity listening = (CollageStemDetailActivity) t.host.tap(t.row(list, 0));
        ViewGroup options = listening.findViewById(R.id.ll_activity_read_over_question_detail_answer);
        assertEquals(4, options.getChildCount());
        assertEquals("B、", text(options.getChildAt(1), R.id.tv_item_question_pop_select_index));
        View play = listening.findViewById(R.id.rl_layout_audio_play_progress);
        // The first press loads the standard pitch resource; only after settle has the player
        // moved on to the question's own wav in the files folder.
        t.host.press(play);
        assertEquals(R.raw.standnote, shadowOf(listening.m_player).getSourceResId());
        t.host.settle();
        assertEquals(DataSource.toDataSource(new File(files, "c201-stem.wav").getPath()), shadowOf(listening.m_player).getDataSource());
        assertEquals("播放(2)", text(listening, R.id.tv_layout_audio_play_progress));
        listening.finish();

        // c403, for members: its staff sounded as MIDI; the teacher, no member, is asked to join
        t.host.tap(bank.findViewById(R.id.pay_ll));
        // Pay row 1 gives member questions; subject row 3 and the extra option tapped in the popup
        // narrow the list to the single question c403.
        t.host.tap(t.row(t.host.popup().findViewById(R.id.scree_rv), 1));
        t.host.tap(bank.findViewById(R.id.middle_ll));
        t.host.tap(t.row(t.host.popup().findViewById(R.id.subject_subject_rv), 3));
        t.host.tap(t.host.popup().findViewById(R.id.tv_simulate_stem_music_appreciation));
        t.host.tap(t.host.popup().findViewById(R.id.tv_comfirm));
        assertEquals(ids("c403"), questions(bank));
        detail = t.host.tap(t.row(list, 0));
        assertEquals("播放(3)", text(detail, R.id.tv_layout_audio_play_progress));
        // The teacher is not a member, so adding opens a join dialog, and the count still shows
        // the earlier c103 pick; the refused add changed nothing and the selection survived every
        // filter change.
        t.host.tap(detail.findViewById(R.id.tv_add_stem));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_join));
        assertEquals("已选1题", text(bank, R.id.tv_select_exsercise));
    }

    /**
     * Picks questions across several filter settings until 20 are chosen; a 21st add is refused.
     */
    @Test
    public void theBankTakesTwentyQuestionsAtMost() throws Exception {
        TeacherClass t = new TeacherClass("李一");
        Backend.server().setVip(t.studentPhones.get(0), 12);
        t.host.tap(t.classDetail().findViewById(R.id.btn_activity_class_detail_arrange));
        Activity bank = t.host.tap(t.host.popup().findViewById(R.id.iv_seat_work));
        // 乐理 for members and on trial, 听音, 音乐常识 and 视唱 on trial, 视唱 and 听音 for members
        int[][] filters = {{-1, -1}, {0, -1}, {-1, 1}, {-1, 3}, {-1, 2}, {1, -1}, {-1, 1}};
        int picked = 0;
        for (int[] filter : filters) {
            if (filter[0] >= 0) {
                t.host.tap(bank.findViewById(R.id.pay_ll));
                t.host.tap(t.row(t.host.popup().findViewById(R.id.scree_rv), filter[0]));
            }
            if (filter[1] >= 0) {
                t.host.tap(bank.findViewById(R.id.middle_ll));
                t.host.tap(t.row(t.host.popup().findViewById(R.id.subject_subject_rv), filter[1]));
                t.host.tap(t.host.popup().findViewById(R.id.tv_comfirm));
            }
            RecyclerView list = bank.findViewById(R.id.content_rv);
            // The bound is checked before each tap, so the loop stops partway through a list once
            // 20 are picked; the label is checked after every add.
            for (int row = 0; row < questions(bank).size() && picked < 20; row++, picked++) {
                t.host.tap(t.row(list, row).findViewById(R.id.img_add));
                assertEquals("已选" + (picked + 1) + "题", text(bank, R.id.tv_select_exsercise));
            }
        }
        // This holds only if the filter steps together list at least 20 questions.
        assertEquals(20, picked);
        RecyclerView list = bank.findViewById(R.id.content_rv);
        // One more add, on the last row of the list now shown, brings the limit toast and leaves
        // the count at 20.
        t.host.tap(t.row(list, questions(bank).size() - 1).findViewById(R.id.img_add));
        assertEquals("题目已达到上限", ShadowToast.getTextOfLatestToast());
        assertEquals("已选20题", text(bank, R.id.tv_select_exsercise));
    }

    /**
     * A homework takes a deadline between now and one month ahead, and every chosen student
     * receives it with that deadline.
     */
    @Test
    public void homeworkTakesADeadlineWithinAMonthAndIsSentWithIt() throws Exception {
        TeacherClass t = new TeacherClass("李一", "王二");
        // No phone is a member, so the warning appears and is confirmed; the homework icon then
        // opens the bank in homework mode.
        t.host.tap(t.classDetail().findViewById(R.id.btn_activity_class_detail_arrange));
        t.host.tap(t.host.popup().findViewById(R.id.btn_layout_logout_sure));
        Activity bank = t.host.tap(t.host.popup().findViewById(R.id.iv_home_work));
        t.host.tap(t.row(bank.findViewById(R.id.content_rv), 0).findViewById(R.id.img_add));
        // For homework, next leads to the deadline screen rather than to student selection.
        Activity time = t.host.tap(bank.findViewById(R.id.tv_next));
        assertTrue(time instanceof SelectTimeActivity);

        // A day back is refused and 45 days ahead is over the month, but 20 days ahead at noon is
        // accepted.
        LocalDateTime past = LocalDateTime.now().minusDays(1);
        t.host.tap(time.findViewById(R.id.rl_select_time));
        t.pick(past.getYear(), past.getMonthValue(), past.getDayOfMonth(), past.getHour());
        assertEquals("不能选择过去时间", ShadowToast.getTextOfLatestToast());
        LocalDateTime far = LocalDateTime.now().plusDays(45);
        t.host.tap(time.findViewById(R.id.rl_select_time));
        t.pick(far.getYear(), far.getMonthValue(), far.getDayOfMonth(), far.getHour());
        assertEquals("选择的时间不能超过一个月", ShadowToast.getTextOfLatestToast());
        LocalDateTime due = LocalDate.now().plusDays(20).atTime(12, 0);
        t.host.tap(time.findViewById(R.id.rl_select_time));
        t.pick(due.getYear(), due.getMonthValue(), due.getDayOfMonth(), due.getHour());

        // An accepted deadline opens student selection by itself, so the screen is taken from
        // current() and not from a tap result.
        Activity students = t.host.current();
        assertTrue(students instanceof SelectStudentActivity);
        RecyclerView members = students.findViewById(R.id.rv_selected_student);
        t.host.tap(t.row(members, 0));
        t.host.tap(t.row(members, 1));
        // Both students were tapped, so each student token must find the homework under
        // problemType=1.
        assertTrue(t.host.tap(students.findViewById(R.id.tv_send)) instanceof PublishSuccessActivity);
        for (String student : t.studentTokens) {
            JsonObject homework = t.api.call("POST", "problem/historyRecord/queryArrangedProblemsByClass?classId=" + t.classId + "&problemType=1",
                    student, null).getAsJsonArray("data").get(0).getAsJsonObject();
            // the picker shows no minutes: they stay as they were when it opened
            assertTrue(homework.get("problemFprecastTime").getAsString().startsWith(due.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:"))));
        }
    }

    /**
     * A practice can be expanded, ended and found in its history ranges, and a homework shows a
     * countdown to its deadline.
     */
    @Test
    public void practicesAreExpandedEndedAndKeptInTheHistoryAndHomeworkCountsDownToItsDeadline() throws Exception {
        TeacherClass t = new TeacherClass("李一");
        // A practice of c101 and c201 with an empty deadline goes to student row 0, then a
        // homework of c103 due tomorrow at 12:30, passed in yyyy-MM-dd HH:mm:ss form.
        t.arrange(0, "", new int[]{0}, "c101", "c201");
        // a deadline in the 12 o'clock hour of tomorrow
        LocalDateTime due = LocalDate.now().plusDays(1).atTime(12, 30);
        t.arrange(1, due.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), new int[]{0}, "c103");
        Activity detail = t.classDetail();

        Activity practices = t.host.tap(detail.findViewById(R.id.rl_activity_class_detail_seat_work));
        View batch = t.row(practices.findViewById(R.id.rv_in_class_problem), 0);
        assertEquals("布置2道题", text(batch, R.id.tv_in_class_problem_label));
        // Expanding the batch shows its task list, in which row 1 is the second question, c201.
        t.host.tap(batch.findViewById(R.id.ll_show_problem_task));
        View task = t.row(batch.findViewById(R.id.rv_problem_task_list), 1);
        assertEquals("艺考", text(task, R.id.tv_grade));
        assertEquals("听音", text(task, R.id.tv_task_type));
        assertEquals("请听音，选出你听到的音程。", text(task, R.id.tv_task_name));
        // Ending asks for confirmation through an AlertDialog; after the positive button the list
        // is empty, or the empty view shows instead.
        t.host.tap(batch.findViewById(R.id.btn_finish));
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        t.host.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(practices.findViewById(R.id.ll_arrange_no_exercise).isShown()
                || ((RecyclerView) practices.findViewById(R.id.rv_in_class_problem)).getAdapter().getItemCount() == 0);
        // The ended batch's problemId comes from the teacher's history (type=0, first item); a
        // student asking for its tasks gets the full reply, whose msg says the practice has ended.
        JsonObject ended = t.api.send("POST", "problem/historyRecord/queryTaskByProblemId?problemId="
                + t.api.call("POST", "problem/historyRecord/queryHistoryInClassProblemList?classId=" + t.classId + "&type=0", t.token, null)
                .getAsJsonObject("data").getAsJsonArray("items").get(0).getAsJsonObject().get("problemId").getAsString(), t.studentTokens.get(0), null);
        assertEquals("该练习已结束", ended.get("msg").getAsString());

        Activity history = t.host.tap(practices.findViewById(R.id.tvOther));
        // Each history range, seven days, one month and half a year, still lists the ended batch.
        for (int chip : new int[]{R.id.tv_seven_day, R.id.tv_one_month, R.id.tv_half_year}) {
            t.host.tap(history.findViewById(chip));
            assertEquals("布置2道题", text(t.row(history.findViewById(R.id.rv_history_in_class_problem), 0), R.id.tv_in_class_problem_label));
        }
        history.finish();
        practices.finish();

        // With history and practices finished, the class detail is current again.
        Activity homework = t.host.tap(t.host.current().findViewById(R.id.rl_activity_class_detail_home_work));
        View due1 = t.row(homework.findViewById(R.id.rv_after_class_problem), 0);
        assertEquals("布置1道题", text(due1, R.id.tv_in_class_problem_label));
        // Duration.toMinutes truncates, and the screen reads the clock at a different moment, so
        // both minutes and minutes + 1 pass; for example, 1469 minutes left allows "24:29" or
        // "24:30", with minutes not zero-padded.
        long minutes = java.time.Duration.between(LocalDateTime.now(), due).toMinutes();
        String countdown = text(due1, R.id.tv_count_down);
        assertTrue(countdown, countdown.equals("完成倒计时: " + minutes / 60 + ":" + minutes % 60)
                || countdown.equals("完成倒计时: " + (minutes + 1) / 60 + ":" + (minutes + 1) % 60));
        // The homework history also lists the live homework batch.
        history = t.host.tap(homework.findViewById(R.id.tvOther));
        assertEquals("布置1道题", text(t.row(history.findViewById(R.id.rv_history_after_class_problem), 0), R.id.tv_in_class_problem_label));
    }

    /**
     * The fixed-size list from Arrays.asList equals the ArrayList built by questions, because
     * List.equals compares elements in order.
     */
    private static List<String> ids(String... ids) {
        return java.util.Arrays.asList(ids);
    }

    /** The ids of the questions the bank lists. */
    private static List<String> questions(Activity bank) {
        // The ids come from the adapter's data, so they cover every loaded question, whether it is
        // on screen or not.
        List<String> ids = new ArrayList<>();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) bank.findViewById(R.id.content_rv)).getAdapter();
        for (Object q : adapter.getData()) ids.add(((ResultCollegeQuestionPageModel) q).getId());
        return ids;
    }
}
