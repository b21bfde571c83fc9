/*
 * Answers each question type from the bank, once right and once wrong, and checks the server's
 * score, which the result screen shows as stars. The types are picked options, wheel pickers,
 * staff writing, listened options and a sung line. The sung line is made by QuestionScreens.sung
 * and fed to the host's microphone; it is scored by pitch, and a recording the speech service
 * hears as filler is thrown away. Member questions are reached by making the phone a member on the
 * server and reopening the bank.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ltd.hyct.host.HostRunner;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.readoveruilibrary.SightSingDetailScoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each question type practised from the bank, once right and once wrong, submitted,
 * and the server's marks on the result screen; the speech check of a sung line.
 * On a phone's screen, as the start command runs the app (the staff pages lay out their measures by its width).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionTypesJobsTest extends QuestionScreens {

    /** c301, the free 真题 of 浙江省 2018. */
    static final String C301_TITLE = "请按照下列旋律视唱两遍。";

    /** c302, the 会员 真题 of 浙江省 2018: 3/4 at 80. */
    static final String C302 = "E4:4 G4:4 A4:4|G4:2 E4:4|D4:4 E4:4 D4:4|C4:2.";

    @Test
    public void aSungLineIsRecordedUploadedAndMarkedByItsPitch() {
        Activity home = logInAsStudent("唐同学");
        // Membership is set on the server before the bank opens, so the member question c302 is in
        // the list.
        server.setVip(phone, 12);
        tap(home, R.id.ll_mine);
        Activity list = openBank(home, R.id.rl_fragment_question_select_type_act);

        int right = singAndSubmit(list, sung(80, C302, 0));
        assertTrue("the line as written scores high: " + right, right >= 90);
        JsonObject answer = lastAnswer("c302");
        assertTrue(texts().contains(submitTime(answer)));
        // Stars are the score divided by 20 and rounded down, so 95 shows 4 stars.
        assertTrue(texts().contains(right / 20 + "颗小星星"));
        Activity detail = tap("视唱详细得分");
        assertTrue(detail instanceof SightSingDetailScoreActivity);
        assertTrue(texts().toString(), texts().contains("·音        高：100分"));
        detail.finish();
        host.settle();
        back();

        int wrong = singAndSubmit(list, sung(80, C302, -3));
        // Three semitones down turns E4 (MIDI 64) into MIDI 61, about 277 Hz instead of 330 Hz;
        // the line has to score more than 20 points below the true one.
        assertTrue("three semitones low scores lower: " + wrong + " < " + right, wrong < right - 20);
    }

    @Test
    public void pickedAnswersAreMarkedAgainstTheQuestionsAnswer() {
        Activity home = logInAsStudent("钱同学");
        Activity theory = openBank(home, R.id.rl_fragment_question_select_type_theory);
        // single choice (Q10): A is the perfect fifth; the result screen shows the stem
        openQuestion("下列音程中，哪一个是纯五度？");
        tapItem("A、");
        // marked also checks the stars on the result screen.
        assertEquals(100, marked("c101"));
        assertTrue(texts().contains("下列音程中，哪一个是纯五度？"));
        back();
        openQuestion("下列音程中，哪一个是纯五度？");
        tapItem("B、");
        assertEquals(0, marked("c101"));
        back();
        // special choice (Q6): C 自然大调
        openQuestion("请判断下面旋律的调式。");
        tapRow(host.current(), R.id.rv_mode, 7);
        tapItem("自然大调");
        assertEquals(100, marked("c103"));
        back();
        openQuestion("请判断下面旋律的调式。");
        tapItem("自然小调");
        // A wrong mode is only required to score below 100, not 0.
        assertTrue(marked("c103") < 100);
        back();
        // multiple choice (Q10, a member's, whose list opens on 会员): A and B are the major triads
        theory.finish();
        // After the server makes the phone a member, the bank is reopened so that the member
        // question C102 can be reached.
        server.setVip(phone, 12);
        tap(home, R.id.ll_mine);
        openBank(home, R.id.rl_fragment_question_select_type_theory);
        openQuestion("下列和弦中，哪些是大三和弦？");
        tapItem("A、");
        tapItem("B、");
        assertEquals(100, marked("c102"));
        back();
        openQuestion("下列和弦中，哪些是大三和弦？");
        tapItem("A、");
        tapItem("C、");
        // One right and one wrong option give 0, so the multiple choice gives no partial credit.
        assertEquals(0, marked("c102"));
    }

    @Test
    public void listenedIntervalsChordsAndModesArePickedOnWheels() {
        Activity home = logInAsStudent("孙同学");
        Activity listening = openBank(home, R.id.rl_fragment_question_select_type_listen);
        // interval names (Q1): 大三度, 纯五度
        filter(listening, "音程性质");
        openQuestion("请听音程，并回答每个音程的名称。");
        tapRow(host.current(), R.id.rv_fragment_gaokao_interval_choice, 0);
        // One wheel selection per wheel of the picker for this row; the second pick fills the
        // second interval.
        pick(1, 2);
        tapRow(host.current(), R.id.rv_fragment_gaokao_interval_choice, 1);
        pick(0, 4);
        assertTrue(texts().containsAll(Arrays.asList("大三度", "纯五度")));
        assertEquals(100, marked("c206"));
        back();
        openQuestion("请听音程，并回答每个音程的名称。");
        tapRow(host.current(), R.id.rv_fragment_gaokao_interval_choice, 0);
        // Only the first interval is answered, and wrongly; the result below shows it as 小三度, the
        // empty second one as 无, and a score of 0.
        pick(2, 2);
        assertEquals(0, marked("c206"));
        // the result screen's stem opens the question with its answer and mine
        tap(host.current(), R.id.rl_activity_read_over_student_task_result_question);
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("正确答案：大三度,纯五度", "作        答：小三度,无")));
        tap(host.popup().findViewById(R.id.iv_pop_read_over_and_answer_detail_close));
        back();
        // triad natures (Q2): 大三和弦, 小三和弦
        filter(listening, "三和弦性质");
        openQuestion("请听三和弦，并说出每个三和弦的类型。");
        tapRow(host.current(), R.id.rv_fragment_gaokao_chord_nature, 0);
        pick(0, 0);
        tapRow(host.current(), R.id.rv_fragment_gaokao_chord_nature, 1);
        pick(1, 0);
        assertEquals(100, marked("c207"));
        back();
        openQuestion("请听三和弦，并说出每个三和弦的类型。");
        tapRow(host.current(), R.id.rv_fragment_gaokao_chord_nature, 0);
        pick(1, 1);
        tapRow(host.current(), R.id.rv_fragment_gaokao_chord_nature, 1);
        pick(1, 0);
        // One of the two triads right gives 50, so this type is marked per item.
        assertEquals(50, marked("c207"));
        back();
        // the mode (Q5): 西洋调式 C 自然大调
        filter(listening, "听旋律选调式");
        openQuestion("请听旋律，并选出它的调式。");
        tap("点击选中答题框选择调式");
        pick(0, 0, 0);
        assertEquals(100, marked("c211"));
        back();
        openQuestion("请听旋律，并选出它的调式。");
        // 民族调式 switches the kind of mode before the picker opens, so the same wheel rows mean a
        // different answer.
        tap("民族调式");
        tap("点击选中答题框选择调式");
        pick(1, 0, 0);
        assertEquals(0, marked("c211"));
    }

    @Test
    public void scoresAreWrittenFromMeasureOptionsStaffKeysAndTheRhythmPalette() {
        Activity home = logInAsStudent("周同学");
        host.speaker(2000);
        Activity listening = openBank(home, R.id.rl_fragment_question_select_type_listen);
        // a note heard (Q3), written by picking the measure's option: A4 is the second; three plays, the standard tone
        filter(listening, "单音");
        openQuestion("请听音，并选出你听到的单音。");
        tap("标准音(3)");
        // Each tap of 标准音 lowers its counter by one, from 3 to 2.
        assertTrue(texts().contains("标准音(2)"));
        tap("播放(3)");
        tap("播放(2)");
        tap("播放(1)");
        tap("播放(0)");
        // Once the plays reach 0 a further tap is refused with this toast.
        assertEquals("已经没有播放次数啦", ShadowToast.getTextOfLatestToast());
        // Option 1, the second one, is A4, the right note.
        touchOption(R.id.rv_fragment_gaokao_listen_chord, 1);
        assertEquals(100, marked("c202"));
        back();
        openQuestion("请听音，并选出你听到的单音。");
        touchOption(R.id.rv_fragment_gaokao_listen_chord, 0);
        assertEquals(0, marked("c202"));
        back();
        // a rhythm heard (Q4), an option for each measure (four a measure), with a count-in
        filter(listening, "节奏听写");
        openQuestion("请听节奏，并为每小节选出你听到的节奏。");
        tap("预备拍(3)");
        assertTrue(texts().contains("预备拍(2)"));
        touchOption(R.id.rv_fragment_gaokao_listen_rhythm_melody, 0);
        touchOption(R.id.rv_fragment_gaokao_listen_rhythm_melody, 1);
        assertEquals(100, marked("c209"));
        back();
        openQuestion("请听节奏，并为每小节选出你听到的节奏。");
        touchOption(R.id.rv_fragment_gaokao_listen_rhythm_melody, 1);
        touchOption(R.id.rv_fragment_gaokao_listen_rhythm_melody, 0);
        // The two right options in swapped measures score below 100.
        assertTrue(marked("c209") < 100);
        back();
        // an interval written with the staff keys (Q7): the note, its upper voice, c1-b1, E (then F)
        openBank(home, R.id.rl_fragment_question_select_type_theory);
        // Key 2 of the staff keys is E, the major third above C4, and scores 100; key 3 (F) scores
        // 0.
        writeUpperVoice(2);
        assertEquals(100, marked("c104"));
        back();
        writeUpperVoice(3);
        assertEquals(0, marked("c104"));
        back();
        // a rhythm written from the palette (Q8): quarter, quarter, two eighths, quarter (then four quarters)
        writeRhythm(0, 0, 1, 0);
        assertEquals(100, marked("c106"));
        back();
        writeRhythm(0, 0, 0, 0);
        assertTrue(marked("c106") < 100);
    }

    private void writeUpperVoice(int key) {
        openQuestion("请以C4为根音，在五线谱上写出大三度。");
        // The first note has to be selected on the staff before the note and octave buttons and
        // the key act on it.
        touchFirstNote(R.id.ll_fragment_zhongkao_staff_answer);
        tap(host.current(), R.id.rb_fragment_zhongkao_staff_yinfu2);
        tap(host.current(), R.id.rb_fragment_zhongkao_staff_zubie2);
        // The key is the child at that index of the key row.
        tap(((ViewGroup) host.current().findViewById(R.id.ll_fragment_zhongkao_staff_operation_content)).getChildAt(key));
    }

    private void writeRhythm(int... patterns) {
        openQuestion("请用五线谱记录上方的节奏。");
        for (int pattern : patterns) {
            tapRow(host.current(), R.id.rv_fragment_item_my_gaokao_staff_yin_cheng, pattern);
        }
    }

    /** Submits the page; returns the server's mark of the question, which the result screen shows in stars. */
    private int marked(String questionId) {
        int score = submit(questionId);
        // Stars are score / 20 rounded down, so a score of 50 has to show 2 stars.
        assertTrue(texts().toString(), texts().contains(score / 20 + "颗小星星"));
        return score;
    }

    /** The listening bank's 题型 filter. */
    private void filter(Activity list, String type) {
        tap(list, R.id.ll_subject);
        tapItem(type);
    }

    /** The speech service (its stand-in told so) hears mostly filler, so the recording is discarded. */
    @Test
    public void aRecordingHeardAsFillerIsRejectedAndDiscarded() {
        Activity home = logInAsStudent("卫同学");
        Activity list = openBank(home, R.id.rl_fragment_question_select_type_act);
        // The transcript is set on the shared server and cleared in finally, so that a failing
        // step does not leave it set for later tests.
        server.setSpeechTranscript("嗯啊啦啦啦，哒哒哒嗯啦");
        try {
            openQuestion(C301_TITLE);
            host.microphone(sung(72, "C4:4 D4:4 E4:4 F4:4|G4:2 E4:2|F4:4 D4:4 B3:4 D4:4|C4:1", 0));
            tap("开始录音");
            waitFor("录音中");
            tap("停止录音");
            assertTrue(texts().toString(), texts().containsAll(Arrays.asList("本次演唱不规范，取消录制，请重试", "请重新录音")));
            tap(shownView(R.id.btn_layout_logout_sure));
        } finally {
            server.setSpeechTranscript(null);
        }
        submit("c301");
        // The answer is still submitted, but with an empty fileUrl, since the recording was
        // discarded.
        assertEquals("the recording is gone", "", lastAnswer("c301").get("fileUrl").getAsString());
    }

    /** Opens c302 from the list, sings the line (submitting is refused while it records) and submits it; returns the server's mark. */
    private int singAndSubmit(Activity list, byte[] line) {
        // c302 is row 0 of the sight-singing list once the student is a member.
        tapRow(list, R.id.content_rv, 0);
        if (texts().contains("知道了")) {
            tap("知道了");
        }
        host.microphone(line);
        tap("开始录音");
        waitFor("录音中");
        tap("提交");
        // 提交 during recording is refused with this toast, and the page stays open.
        assertEquals("请停止录音后再提交", ShadowToast.getTextOfLatestToast());
        tap("停止录音");
        assertTrue(texts().contains("录音完成"));
        // After 停止录音 the submit opens the result screen, and the score is read from the server.
        assertTrue(tap("提交") instanceof ReadOverStudentTaskResultActivity);
        return lastAnswer("c302").get("score").getAsInt();
    }
}
