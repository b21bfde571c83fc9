package ltd.hyct.role_student;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import ltd.hyct.host.HostRunner;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.readoveruilibrary.SightSingDetailScoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 12, job 3: each question type practised from the bank, once right and once wrong, submitted,
 * and the server's marks on the result screen.
 */
@RunWith(HostRunner.class)
public class QuestionTypesJobsTest extends QuestionScreens {

    /** c302, the 会员 真题 of 浙江省 2018: 3/4 at 80. */
    static final String C302 = "E4:4 G4:4 A4:4|G4:2 E4:4|D4:4 E4:4 D4:4|C4:2.";

    @Test
    public void aSungLineIsRecordedUploadedAndMarkedByItsPitch() {
        Activity home = logInAsStudent("唐同学");
        server.setVip(phone, 12);
        tap(home, R.id.ll_mine);
        Activity list = openBank(home, R.id.rl_fragment_question_select_type_act);

        int right = singAndSubmit(list, sung(80, C302, 0));
        assertTrue("the line as written scores high: " + right, right >= 90);
        JsonObject answer = lastAnswer("c302");
        assertTrue(texts().contains(submitTime(answer)));
        assertTrue(texts().contains(right / 20 + "颗小星星"));
        Activity detail = tap("视唱详细得分");
        assertTrue(detail instanceof SightSingDetailScoreActivity);
        assertTrue(texts().toString(), texts().contains("·音        高：100分"));
        detail.finish();
        host.settle();
        tap("返回");

        int wrong = singAndSubmit(list, sung(80, C302, -3));
        assertTrue("three semitones low scores lower: " + wrong + " < " + right, wrong < right - 20);
    }

    /** Opens c302 from the list, sings the line (submitting is refused while it records) and submits it; returns the server's mark. */
    private int singAndSubmit(Activity list, byte[] line) {
        tapRow(list, R.id.content_rv, 0);
        if (texts().contains("知道了")) {
            tap("知道了");
        }
        host.microphone(line);
        tap("开始录音");
        waitFor("录音中");
        tap("提交");
        assertEquals("请停止录音后再提交", ShadowToast.getTextOfLatestToast());
        tap("停止录音");
        assertTrue(texts().contains("录音完成"));
        assertTrue(tap("提交") instanceof ReadOverStudentTaskResultActivity);
        return lastAnswer("c302").get("score").getAsInt();
    }
}
