/*
 * Drives the student app's exam screens end to end under the host runner, in the same order a
 * student uses them: sign in, open a paper from the home's 考试 tab, answer page by page, submit,
 * and read the marked result. Some tests first build a history through the server API with
 * finishPaper or finishComprehensivePaper, so the finished-paper lists have rows to page and
 * filter. The shared token, written at sign-up, lets those API calls act as the same student the
 * UI shows. Rows are found by their shown text: rowOf climbs to the RecyclerView child, and
 * tapInRow looks inside it for a button.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

import ltd.hyct.host.Api;
import ltd.hyct.host.HostRunner;
import ltd.hyct.readoveruilibrary.SightSingDetailScoreActivity;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.activity.StudentHomeActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperComprehensiveDoneListActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperComprehensiveExamListActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperComprehensiveListActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperComprehensiveQuestionActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperDoneListActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperListActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperQuestionActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperReadOverActivity;
import ltd.hyct.role_student.activity.exam.fragments.ExamChoiceFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamIntervalChoiceFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamListenChordFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamListenRhythmOrMelodyFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamListenShortAnswerModeFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamShortAnswerAboutChordNatureFragment;
import ltd.hyct.role_student.activity.question.zhongkao.ZhongkaoQuestionActivity;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoAudioRecordBehindFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoAudioRecordFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoAudioRecordSightSingFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoChoiceFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoDrumFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoMuiscNumberedFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoStaffFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Exam papers from the student home's 考试 tab, taken, submitted, marked and reviewed,
 * and the 中考 set's pages.
 */
@RunWith(HostRunner.class)
public class ExamJobsTest extends QuestionScreens {

    /** c301, the 真题 of the 浙江省 2018 视唱 paper: 4/4 at 72. */
    static final String C301 = "C4:4 D4:4 E4:4 F4:4|G4:2 E4:2|F4:4 D4:4 B3:4 D4:4|C4:1";

    /**
     * Takes a three-question theory paper through the UI: answers the first two questions, backs
     * out of the abandon dialog, and submits from the last page.
     */
    @Test
    public void aSingleSubjectPaperIsTakenPageByPageAndSubmittedToItsResult() {
        Activity home = logInAsStudent("考生甲");
        Activity list = openExams(home, R.id.ll_fragment_exam_select_type_theory);
        assertTrue(list instanceof ExamPaperListActivity);
        assertEquals("乐理试卷", text(list, R.id.tvTitle));
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("2018年浙江省乐理真题", "2018/浙江省/真题", "共3题  |  考试时长：30分钟")));
        // The list shows three papers, counted from the adapter rather than from the visible rows.
        assertEquals("the 真题 of 浙江省 and the mock papers", 3, ((RecyclerView) list.findViewById(R.id.rv_activity_exam_paper_list)).getAdapter().getItemCount());

        Activity exam = tapInRow("2018年浙江省乐理真题", "开始考试");
        assertTrue(exam instanceof ExamPaperQuestionActivity);
        assertTrue(texts().toString(), texts().toString().contains("本次考试时间30分钟"));
        tap("开始考试");
        TextView title = exam.findViewById(R.id.tvTitle);
        // The countdown may already have ticked before it is read, so anything from 30:00 down to
        // 29:50 passes.
        assertTrue(title.getText().toString(), title.getText().toString().matches("剩余时间  (30:00|29:5\\d)"));
        // With thirty minutes left the clock is not red; the one-minute test below checks the red
        // case.
        assertNotEquals(Color.RED, title.getCurrentTextColor());

        assertEquals("1/3", text(exam, R.id.tv_activity_zhongkao_question_activity_index));
        tapRowOf("C-G");
        tap("下一题");
        assertEquals("2/3", text(exam, R.id.tv_activity_zhongkao_question_activity_index));
        tapRowOf("C-E-G");
        tapRowOf("F-A-C");
        tap("下一题");
        assertEquals("3/3", text(exam, R.id.tv_activity_zhongkao_question_activity_index));

        // Back on a running exam must not leave it; it asks first, and 继续 keeps the same activity
        // in front.
        exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertTrue(texts().contains("确定要放弃本次答题吗？"));
        tap("继续");
        assertEquals(exam, host.current());

        // Submitting from the last page goes straight to the read-over screen, which shows the
        // marked total.
        Activity result = tap("提交");
        assertTrue(result instanceof ExamPaperReadOverActivity);
        assertEquals("2018年浙江省乐理真题", text(result, R.id.tv_activity_exam_paper_read_over_name));
        assertEquals("67分", text(result, R.id.tv_activity_exam_paper_read_over_score));
    }

    /**
     * Uses a one-minute paper, answers one question, and then waits for the countdown to submit
     * the paper by itself.
     */
    @Test
    public void whenTimeRunsOutThePaperIsSubmittedAsAnswered() throws InterruptedException {
        Activity home = logInAsStudent("考生乙");
        openExams(home, R.id.ll_fragment_exam_select_type_theory);
        Activity exam = tapInRow("乐理速测（一分钟）", "开始考试");
        tap("开始考试");
        TextView title = exam.findViewById(R.id.tvTitle);
        // The paper has less than five minutes from the start, so the clock is red at once.
        assertEquals("under five minutes the time shows red", Color.RED, title.getCurrentTextColor());
        tapRowOf("C-G");
        // Allows the minute plus fifteen seconds; the loop fails as soon as the deadline passes
        // and shows the remaining-time title.
        long until = System.currentTimeMillis() + 75_000;
        while (!(host.current() instanceof ExamPaperReadOverActivity)) {
            assertTrue("submitted when the minute is up: " + title.getText(), System.currentTimeMillis() < until);
            // Sleeps in real time so the countdown runs, then settles so the host delivers what
            // the timer posted.
            Thread.sleep(200);
            host.settle();
        }
        assertEquals("50分", text(host.current(), R.id.tv_activity_exam_paper_read_over_score));
    }

    /**
     * Checks that the pager builds one fragment per question, in paper order, of the class
     * matching each question's type.
     */
    @Test
    public void eachListeningQuestionOfAPaperGetsThePageOfItsType() {
        Activity home = logInAsStudent("考生庚");
        openExams(home, R.id.ll_fragment_exam_select_type_listen);
        Activity exam = tapInRow("2019年浙江省听音真题", "开始考试");
        tap("开始考试");
        ViewPager pager = exam.findViewById(R.id.vp_activity_zhongkao_question);
        Class<?>[] pages = {ExamChoiceFragment.class, ExamIntervalChoiceFragment.class, ExamShortAnswerAboutChordNatureFragment.class,
                ExamListenShortAnswerModeFragment.class, ExamListenChordFragment.class, ExamListenRhythmOrMelodyFragment.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            // instantiateItem hands back the fragment for that position, so its class shows which
            // page the adapter chose.
            assertEquals(pages[i], pager.getAdapter().instantiateItem(pager, i).getClass());
        }
        tapRowOf("纯五度");
        // Only the first question is answered; pages.length - 1 taps of 下一题 reach the last page,
        // where 提交 appears.
        for (int i = 1; i < pages.length; i++) tap("下一题");
        Activity result = tap("提交");
        assertTrue(result instanceof ExamPaperReadOverActivity);
        assertEquals("17分", text(result, R.id.tv_activity_exam_paper_read_over_score));
    }

    /**
     * The paper is finished through the API first, so the read-over screen is reached from the
     * finished list, not right after an exam.
     */
    @Test
    public void aResultShowsTheTotalEachQuestionsPointsItsStemAndTheAnswer() {
        Activity home = logInAsStudent("考生丙");
        JsonObject task = finishPaper("p201", answer("c201", "A"), answer("c206", "MajorThird,无"));
        openExams(home, R.id.ll_fragment_exam_select_type_listen);
        tap("已做过的试卷");
        Activity result = tapRow(host.current(), R.id.rv_activity_exam_paper_list, 0);
        assertTrue(result instanceof ExamPaperReadOverActivity);
        assertEquals("25分", text(result, R.id.tv_activity_exam_paper_read_over_score));
        // The page shows part of the task's startTime, characters 5 to 15; for a value laid out as
        // yyyy-MM-dd HH:mm:ss that is MM-dd HH:mm.
        assertEquals(task.get("startTime").getAsString().substring(5, 16), text(result, R.id.tv_activity_exam_paper_read_over_time));
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("题目1", "题目6", "答对  16分", "请听音，选出你听到的音程。")));
        // Tapping the audio progress area leaves its label reading 播放.
        tap(result.findViewById(R.id.rl_layout_audio_play_progress));
        assertEquals("播放", text(result, R.id.tv_layout_audio_play_progress));
        // Tapping the question content opens a detail popup with the correct answer and the
        // options.
        tap(result.findViewById(R.id.ll_fragment_exam_paper_read_over_content));
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("详情", "正确答案：A", "纯五度", "大六度")));
        // Closes the popup so the next tap reaches the result page.
        host.tap(host.popup().findViewById(R.id.iv_pop_read_over_and_answer_detail_close));

        // Position 1 of the strip is the second question, and its points and stem replace the
        // first one's.
        tapQuestion(result, 1);
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("8分", "请听音程，并回答每个音程的名称。")));
    }

    /**
     * Eleven finished theory papers (six of p101, five of p102) exercise paging, retaking, the
     * area and type filters, and search.
     */
    @Test
    public void finishedPapersAreFilteredPagedAndRetakenFromTheFirstPage() {
        Activity home = logInAsStudent("考生丁");
        for (int i = 0; i < 6; i++) finishPaper("p101", answer("c101", "A"));
        for (int i = 0; i < 5; i++) finishPaper("p102", answer("c101", "B"));
        openExams(home, R.id.ll_fragment_exam_select_type_theory);
        Activity done = tap("已做过的试卷");
        assertTrue(done instanceof ExamPaperDoneListActivity);
        RecyclerView rows = done.findViewById(R.id.rv_activity_exam_paper_list);
        // The first page holds ten rows; the eleventh arrives only after scrolling to the end.
        assertEquals(10, rows.getAdapter().getItemCount());
        // A scroll far past the end reaches the bottom however tall the rows are, which asks for
        // the next page.
        rows.scrollBy(0, 100_000);
        host.settle();
        assertEquals(11, rows.getAdapter().getItemCount());

        tapInRow("2018年浙江省乐理真题", "再考一次");
        assertTrue(host.current() instanceof ExamPaperQuestionActivity);
        // Leaving the retaken exam returns to the finished list, which reloads; ten rows means it
        // started again from page one and did not append.
        host.current().finish();
        host.settle();
        assertEquals("the retake reloads the first page, no row twice", 10, rows.getAdapter().getItemCount());

        tap(done, R.id.ll_activity_exam_paper_list_select_area);
        tapRowOf("北京市");
        // With 北京市 picked only the five rows outside 浙江省's 真题 remain.
        assertEquals("the picked province leaves out 浙江省's 真题", 5, rows.getAdapter().getItemCount());
        tap(done, R.id.ll_activity_exam_paper_list_select_area);
        tapRowOf("浙江省");
        tap(done, R.id.ll_activity_exam_paper_list_select_type);
        tapRowOf("真题");
        // 浙江省 with 真题 gives the six p101 attempts; 模拟题 then gives five, each scored 0分 for its
        // answer B.
        assertEquals(6, rows.getAdapter().getItemCount());
        tap(done, R.id.ll_activity_exam_paper_list_select_type);
        tapRowOf("模拟题");
        assertEquals(5, rows.getAdapter().getItemCount());
        assertTrue(texts().contains("成绩：0分"));
        type(done, R.id.cetv_activity_exam_paper_list, "浙江");
        ((TextView) done.findViewById(R.id.cetv_activity_exam_paper_list)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        assertTrue(done.findViewById(R.id.ll_activity_exam_paper_list_no_data).isShown());
    }

    /**
     * A comprehensive paper is made of sub-papers; each one is taken on its own, and the whole
     * paper is marked only after the last is submitted.
     */
    @Test
    public void aComprehensivePaperIsTakenSubjectBySubjectAndMarkedWhenAllAreDone() {
        Activity home = logInAsStudent("考生戊");
        // Ten earlier comprehensive attempts fill the first page of the finished list, so the
        // attempt taken here becomes the eleventh row.
        for (int i = 0; i < 10; i++) finishComprehensivePaper("p902", "p102", "p402");
        Activity list = openExams(home, R.id.ll_fragment_exam_select_type_comprehensive);
        assertTrue(list instanceof ExamPaperComprehensiveListActivity);
        Activity parts = tapInRow("艺考综合模拟卷（一）", "开始考试");
        assertTrue(parts instanceof ExamPaperComprehensiveExamListActivity);
        assertTrue(texts().containsAll(Arrays.asList("乐理模拟卷（一）", "音乐常识模拟卷（一）")));

        Activity exam = tapInRow("乐理模拟卷（一）", "开始考试");
        assertTrue(exam instanceof ExamPaperComprehensiveQuestionActivity);
        tap("开始考试");
        tapRowOf("C-G");
        tap("下一题");
        // Submitting a sub-paper that is not the last one returns to the same sub-paper list,
        // where that row now reads 已完成 and cannot be tapped.
        assertEquals(parts, tap("提交"));
        assertTrue(texts().contains("已完成"));
        assertTrue(!shownText("已完成").isEnabled());

        tapInRow("音乐常识模拟卷（一）", "开始考试");
        tap("开始考试");
        tap("下一题");
        // The last sub-paper's submission opens the result of the whole paper, named after the
        // parent, with each sub-paper's score listed.
        Activity result = tap("提交");
        assertTrue(result instanceof ExamPaperReadOverActivity);
        assertEquals("艺考综合模拟卷（一）", text(result, R.id.tv_activity_exam_paper_read_over_name));
        assertEquals("50分", text(result, R.id.tv_activity_exam_paper_read_over_score));
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("乐理模拟卷（一）", "50分")));

        // Closing the result returns to a screen showing 已做过的试卷, which opens the comprehensive
        // kind of finished list.
        result.finish();
        host.settle();
        Activity done = tap("已做过的试卷");
        assertTrue(done instanceof ExamPaperComprehensiveDoneListActivity);
        RecyclerView rows = done.findViewById(R.id.rv_activity_exam_paper_list);
        rows.scrollBy(0, 100_000);
        host.settle();
        assertEquals(11, rows.getAdapter().getItemCount());
        // Retaking a comprehensive paper opens its sub-paper list, not a question page.
        assertTrue(tapInRow("艺考综合模拟卷（一）", "再考一次") instanceof ExamPaperComprehensiveExamListActivity);
        host.current().finish();
        host.settle();
        assertEquals("the retake reloads the first page, no row twice", 10, rows.getAdapter().getItemCount());
    }

    /** On a phone's screen, as the start command runs the app (the staff pages lay out their measures by its width). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMiddleSchoolSetShowsAPageOfEachType() {
        // the app as it starts (its splash readies the MIDI player the numbered page plays with), a student signed in
        phone = Api.newPhone();
        // Signs up through the API and writes the session into the app before launch, so the home
        // opens already signed in; token is also what the helper calls use.
        token = api.signUp(phone, "初中生", "STUDENT");
        Api.signInApp(host.app, phone, token, "STUDENT");
        assertTrue(host.launch() instanceof StudentHomeActivity);
        ArrayList<String> ids = new ArrayList<>();
        // "%02d" gives ten ids, m01 through m10.
        for (int i = 1; i <= 10; i++) ids.add(String.format("m%02d", i));
        Activity set = host.start(new Intent(host.app, ZhongkaoQuestionActivity.class)
                .putExtras(ZhongkaoQuestionActivity.initParam("中考", 2, ids, "", true, "GENERAL_KNOWLEDGE", "中考练习", "0.9", "middle")));
        ViewPager pager = set.findViewById(R.id.vp_activity_zhongkao_question);
        // The expected page class for each of the ten ids in order; the staff and drum types each
        // cover two ids.
        Class<?>[] pages = {ZhongkaoChoiceFragment.class, ZhongkaoStaffFragment.class, ZhongkaoStaffFragment.class, ZhongkaoDrumFragment.class,
                ZhongkaoDrumFragment.class, ZhongkaoMuiscNumberedFragment.class, ZhongkaoChoiceFragment.class, ZhongkaoAudioRecordSightSingFragment.class,
                ZhongkaoAudioRecordBehindFragment.class, ZhongkaoAudioRecordFragment.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], page.getClass());
            // The index label follows the pager, so it also shows that each 下一题 moved exactly one
            // page.
            assertEquals((i + 1) + "/10", text(set, R.id.tv_activity_zhongkao_question_activity_index));
            if (i == 0) tapRowOf("聂耳");
            if (i == 3) {
                // The first child of the first row inside gene is a note cell of the drum page.
                View cell = ((ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.gene)).getChildAt(0)).getChildAt(0);
                host.longPress(cell);
                // A width above zero shows the popup was laid out on this screen size.
                assertTrue("the note's level popup takes a third of the screen", host.popup() != null && host.popup().getWidth() > 0);
                tap("mf");
                // a track muted by 静音 stays muted (its name grey) when its popup is then closed by 关闭
                ViewGroup tracks = page.getView().findViewById(R.id.danxuananniu);
                // Tapping the first track's name opens its popup, where 静音 mutes it; the popup is
                // then reopened and closed with 关闭.
                tap(((ViewGroup) tracks.getChildAt(0)).getChildAt(1));
                tap("静音");
                tap(((ViewGroup) tracks.getChildAt(0)).getChildAt(1));
                tap("关闭");
                assertEquals(Color.rgb(0x4d, 0x51, 0x58), ((TextView) ((ViewGroup) tracks.getChildAt(0)).getChildAt(1)).getCurrentTextColor());
            }
            // The last page has no 下一题, so the loop stops tapping there.
            if (i < pages.length - 1) tap("下一题");
        }
        assertTrue(texts().containsAll(Arrays.asList("开始录音", "提交")));
        tap("提交");
        // Submitting asks whether the teacher may see the work; answering 可见 opens the task result
        // screen.
        assertTrue(texts().contains("是否设置老师可见"));
        tap("可见");
        assertTrue(host.current() instanceof ReadOverStudentTaskResultActivity);
    }

    /**
     * Feeds a sung rendition of C301 to the microphone, records it as the paper's only answer, and
     * checks that the screens show the server's marking.
     */
    @Test
    public void aSungAnswerIsRecordedUploadedMarkedAndItsDetailRead() {
        Activity home = logInAsStudent("考生己");
        openExams(home, R.id.ll_fragment_exam_select_type_sing);
        tapInRow("2018年浙江省视唱真题", "开始考试");
        tap("开始考试");
        // The microphone is set before recording starts, so the recording picks up this rendition.
        host.microphone(sung(72, C301, 0));
        tap("开始录音");
        waitFor("录音中");
        // 提交 is refused with a toast while recording is running.
        tap("提交");
        assertEquals("请停止录音后再提交", ShadowToast.getTextOfLatestToast());
        Activity result = tap("停止录音");
        assertTrue("the recording is the paper's last answer: it is submitted", result instanceof ExamPaperReadOverActivity);
        // The stored answer is the reference: its score must match the one on screen.
        JsonObject answer = lastPaperAnswer("c301");
        int score = answer.get("score").getAsInt();
        assertTrue("the line as written scores high: " + score, score >= 90);
        assertEquals(score + "分", text(result, R.id.tv_activity_exam_paper_read_over_score));

        Activity detail = tap("查看评测详情");
        assertTrue(detail instanceof SightSingDetailScoreActivity);
        // The detail page's numbers come from the result file stored at fileResultUrl, read as
        // UTF-8 JSON.
        JsonObject file = new JsonParser().parse(new String(server.getFileBytes(answer.get("fileResultUrl").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
        // The default locale's format with at most two decimals, e.g. 88.333 prints as 88.33 and
        // 90.0 as 90, so the expected line is built the way the page prints it.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        assertTrue("the detail is the result file's: " + texts(), texts().contains("·音符总数：" + nf.format(file.get("NoteNumScore").getAsFloat()) + "分"));
    }

    // ---- the student's papers, as the exam screens leave them ----

    static JsonObject answer(String questionId, String content) {
        // Builds one answer entry for the submit batch; content is the answer text, a single
        // option like A or values joined by commas.
        JsonObject a = new JsonObject();
        a.addProperty("questionId", questionId);
        a.addProperty("content", content);
        a.addProperty("fileUrl", "");
        return a;
    }

    /** A paper begun and submitted with these answers; returns its result. */
    JsonObject finishPaper(String paperId, JsonObject... answers) {
        // begin returns the taskId, which must exist before the submit batch can name it; the
        // result is read back under that same task.
        String taskId = call("POST", "art/paper/begin/test/" + paperId, token).getAsString();
        JsonObject batch = new JsonObject();
        batch.addProperty("taskId", taskId);
        batch.addProperty("paperId", paperId);
        JsonArray list = new JsonArray();
        for (JsonObject a : answers) list.add(a);
        batch.add("questionAnswers", list);
        post("art/paper/submit", batch, token);
        return call("GET", "art/paper/result/?taskId=" + taskId, token).getAsJsonObject();
    }

    /** A comprehensive paper whose sub-papers were each begun and submitted with no answers. */
    void finishComprehensivePaper(String paperId, String... subPapers) {
        // One task is begun for the parent, and every sub-paper is submitted under it with
        // paperParentId set and an empty answer list.
        String taskId = call("POST", "art/paper/begin/test/" + paperId, token).getAsString();
        for (String sub : subPapers) {
            JsonObject batch = new JsonObject();
            batch.addProperty("taskId", taskId);
            batch.addProperty("paperId", sub);
            batch.addProperty("paperParentId", paperId);
            batch.add("questionAnswers", new JsonArray());
            post("art/paper/submit", batch, token);
        }
    }

    /**
     * Scans every stored answer and keeps the last match, so after a retake the latest answer
     * wins; it fails if there is none.
     */
    JsonObject lastPaperAnswer(String questionId) {
        JsonObject last = null;
        for (Object row : server.tableRows("paperAnswers")) {
            JsonObject answer = new JsonParser().parse(row.toString()).getAsJsonObject();
            if (questionId.equals(answer.get("questionId").getAsString())) last = answer;
        }
        assertTrue("an answer to " + questionId, last != null);
        return last;
    }

    // ---- the screens ----

    static String text(Activity screen, int id) {
        // Looks up the id in the whole window, including views outside the activity's content.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** From the student home: the 考试 tab, then one of its rows. */
    Activity openExams(Activity home, int row) {
        // Both taps go to the home activity: first the 考试 tab, then a paper type row; the screen
        // that the second tap opens is returned.
        tap(home, R.id.ll_activity_student_home_exam);
        return tap(home, row);
    }

    /** Taps "题目N" in a result page's strip of questions. */
    void tapQuestion(Activity result, int index) {
        // The strip is an AdapterView, so the tap goes through its item position rather than
        // through a child view.
        AdapterView<?> strip = result.findViewById(R.id.hlv_fragment_exam_paper_read_over);
        host.tapItem(strip, index);
    }

    /** The list row that shows the text. */
    View rowOf(String text) {
        // Climbs from the text up to the direct child of its RecyclerView; the text must lie
        // inside a RecyclerView row.
        View view = shownText(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row that shows the text (an option of a choice). */
    Activity tapRowOf(String text) {
        // Returns whatever activity the tap leaves in front.
        return tap(rowOf(text));
    }

    /** Taps the button of the list row that shows the text. */
    Activity tapInRow(String rowText, String button) {
        // The button is searched for only inside that row, so rows with the same button label do
        // not get mixed up.
        TextView found = host.shownText(rowOf(rowText), button);
        assertTrue(button + " in the row of " + rowText, found != null);
        return tap(found);
    }
}
