/*
 * Drives the student question bank through the app's own screens against the test server. It
 * covers each bank's list filters, a member-only question bought from its preview, the 下一题 order,
 * starred collections and the teacher-visibility switch in 我的. Each test logs in a new student,
 * opens a bank from the home's 题库 tab and taps through it with the helpers in QuestionScreens. It
 * then checks both what the screens show and what the server stored as answers, exercises and
 * collections. A screen a test is done with is finished and the host settled, so the next tap
 * lands on the screen beneath it.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.VipActivity;
import ltd.hyct.role_student.activity.StudentCollageDetailActivity;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoQuestionActivity;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoQuestionTypeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bank's lists and filters, a member-only question for a non-member,
 * the next question, collections, and practice hidden from the teacher.
 * On a phone's screen, as the start command runs the app (the staff pages lay out their measures by its width).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionBankJobsTest extends QuestionScreens {

    /**
     * The titles the theory and sight-singing lists show; each constant's id in lower case (C101
     * as "c101") is the question id passed to submit and lastAnswer.
     */
    static final String C101 = "下列音程中，哪一个是纯五度？";
    static final String C102 = "下列和弦中，哪些是大三和弦？";
    static final String C103 = "请判断下面旋律的调式。";
    static final String C104 = "请以C4为根音，在五线谱上写出大三度。";
    static final String C106 = "请用五线谱记录上方的节奏。";

    /**
     * Each filter narrows the list further and 全部 undoes only its own narrowing, so the expected
     * lists below depend on the order of these taps.
     */
    @Test
    public void theBankIsFilteredByPointKindYearBookDifficultyAndPayLevel() {
        Activity home = logInAsStudent("吴同学");
        Activity theory = openBank(home, R.id.rl_fragment_question_select_type_theory);
        // Before any filter the pay level reads 试用, and the list holds the four free questions in
        // list order; C102 appears only under 会员.
        assertEquals("试用", text(theory.getWindow().getDecorView(), R.id.tv_pay));
        assertEquals(Arrays.asList(C101, C103, C104, C106), column(theory, R.id.tv_title));
        tap(theory, R.id.ll_subject);
        tapItem("音程");
        // 音程 keeps C101 and C104; adding 3级 on top of it leaves only C101, so the two filters
        // combine rather than replace each other.
        assertEquals(Arrays.asList(C101, C104), column(theory, R.id.tv_title));
        tap(theory, R.id.ll_diffcult);
        tapItem("3级");
        assertEquals(Arrays.asList(C101), column(theory, R.id.tv_title));
        // Both filters go back to 全部 first, so that under 会员 only the pay level narrows the list.
        tap(theory, R.id.ll_subject);
        tapItem("全部");
        tap(theory, R.id.ll_diffcult);
        tapItem("全部");
        tap(theory, R.id.ll_pay);
        tapItem("会员");
        assertEquals(Arrays.asList(C102, "请在五线谱上写出C大调的唱名sol。"), column(theory, R.id.tv_title));
        // Finished so that the next tap finds the home again.
        theory.finish();

        // listening by type
        Activity listening = tap(home, R.id.rl_fragment_question_select_type_listen);
        tap(listening, R.id.ll_subject);
        tapItem("音程性质");
        assertEquals(Arrays.asList("请听音程，并回答每个音程的名称。"), column(listening, R.id.tv_title));
        // 全部 again: every type, the single choice too
        tap(listening, R.id.ll_subject);
        tapItem("全部");
        List<String> all = column(listening, R.id.tv_title);
        // Checked with contains rather than equality, since only the presence of the single-choice
        // question is pinned here, not the length or order of the full list.
        assertTrue(all.toString(), all.contains("请听音，选出你听到的音程。"));
        listening.finish();

        // general knowledge starts on 模拟; 真题 of the West
        Activity knowledge = tap(home, R.id.rl_fragment_question_select_type_general_knowledge);
        // column turns the picture span in this title into "[图]", which is how the expected text
        // can hold a picture.
        assertEquals(Arrays.asList("图中的乐器是二胡。[图]"), column(knowledge, R.id.tv_title));
        tap(knowledge, R.id.ll_subject);
        tap("真题");
        // host.popup() is the newest popup, the filter's own, so the row is looked up there rather
        // than on the activity.
        tap(host.popup().findViewById(R.id.rl_pop_music_appreciation_1));
        tapItem("西方");
        tap("确定");
        assertEquals(Arrays.asList("请听下面的旋律，它出自哪位作曲家的作品？"), column(knowledge, R.id.tv_title));
        knowledge.finish();

        // sight-singing: 真题 of the student's province by year, 模拟 by book, from a start number
        Activity singing = tap(home, R.id.rl_fragment_question_select_type_act);
        // For 真题 this column shows the year of each question, here one per year.
        assertEquals(Arrays.asList("2018年", "2019年"), column(singing, R.id.tv_state_difficult));
        tap(singing, R.id.ll_subject);
        tap(host.popup().findViewById(R.id.rl_order_number));
        // Choosing a start number before a year is refused with this toast, and the list is left
        // unchanged.
        assertEquals("请先选择年份", ShadowToast.getTextOfLatestToast());
        tap(host.popup().findViewById(R.id.rl_pop_year));
        // Selects the second row of the first wheel in the newest window that has wheels, the
        // later year; with start number "0" the list then holds that year alone.
        turnWheels(1);
        tap("确定");
        tap(host.popup().findViewById(R.id.rl_order_number));
        tapItem("0");
        tap("确定");
        assertEquals(Arrays.asList("2019年"), column(singing, R.id.tv_state_difficult));
        tap(singing, R.id.ll_subject);
        tap("模拟");
        tap(host.popup().findViewById(R.id.rl_pop_year));
        // Under 模拟 the same year row lists books instead of years, and the column then shows the
        // book.
        tapItem("应试视唱");
        tap("确定");
        assertEquals(Arrays.asList("应试视唱"), column(singing, R.id.tv_state_difficult));
    }

    /**
     * A non-member opens C102 from the 会员 list, buys membership through a failed and then a
     * retried payment, and ends up practising the question.
     */
    @Test
    public void aMemberQuestionIsPreviewedUntilThePurchaseThenPractised() {
        Activity home = logInAsStudent("郑同学");
        Activity theory = openBank(home, R.id.rl_fragment_question_select_type_theory);
        tap(theory, R.id.ll_pay);
        tapItem("会员");
        Activity preview = tapItem(C102);
        // A member question opens this preview screen for a non-member, not the practice page.
        assertTrue(preview instanceof StudentCollageDetailActivity);
        // the title as the screen sets it, a line after it
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList(C102 + "\n", "开通会员，练习本题")));
        // the VIP dialog, shown as the preview opens (before the screen's own window)
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The tap returns whichever activity opens, here the VIP screen started from the dialog's
        // join image.
        Activity vip = tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_join));
        assertTrue(vip instanceof VipActivity);
        tap(vip, R.id.tv_activity_vip_open);
        tap(shownView(R.id.tv_purchase_confirm));
        // the payment client answers not paid, and so does the server: the fail dialog, still no member
        assertTrue(texts().toString(), shownView(R.id.tv_retry_pay).isShown());
        // After the failed payment the stored member flag is still false; it is read from the
        // app's preferences, not the server.
        assertEquals(Boolean.FALSE, pref(ltd.hyct.common.enums.SPEnum.USER_ART_VIP));
        // Once the server marks the last order of this phone as paid, a retry turns the stored
        // flag to true.
        server.markOrderPaid(server.getLastOrder(phone));
        tap(shownView(R.id.tv_retry_pay));
        assertEquals(Boolean.TRUE, pref(ltd.hyct.common.enums.SPEnum.USER_ART_VIP));
        // the waiting preview opened the question for practice over the VIP screen: a multiple choice (Q10), A and B
        assertTrue(host.current() instanceof GaokaoQuestionActivity);
        // The preview finishes itself once it opens the practice page, so it does not stay under
        // the question.
        assertTrue(preview.isFinishing());
        tapItem("A、");
        tapItem("B、");
        // Both correct options give full marks; picking only A on the second attempt gives 0, so
        // this multiple choice gives no partial credit.
        assertEquals(100, submit("c102"));
        assertTrue("practice the teacher may see, as the student left it", lastExercise().get("teacherVisible").getAsBoolean());
        back();
        // under it the VIP screen's 支付成功; closed, the list opens the member question for practice straight away
        tap(shownView(R.id.img_close));
        // Once the student is a member, the list opens the question page directly, and it is a
        // different activity class from the one reached through the preview.
        assertTrue(openQuestion(C102) instanceof GaokaoQuestionTypeActivity);
        tapItem("A、");
        assertEquals(0, submit("c102"));
    }

    /**
     * 下一题 first follows the bank list after the current question, then lets the server choose once
     * the list is used up.
     */
    @Test
    public void theNextQuestionIsTheListsNextThenTheServersPick() {
        Activity home = logInAsStudent("冯同学");
        openBank(home, R.id.rl_fragment_question_select_type_theory);
        openQuestion(C104);
        submit("c104");
        // The result screen shows the server's createTime of this answer in the form submitTime
        // builds.
        assertTrue(texts().contains(submitTime(lastAnswer("c104"))));
        tap("下一题");
        // C106 follows C104 in the theory list (C101, C103, C104, C106).
        assertTrue(texts().contains(C106));
        submit("c106");
        // the list is used up: prefer/one picks, by the bank's filter, a question done least
        tap("下一题");
        // The list has nothing after C106, so this question comes from the server's pick, not from
        // the list.
        assertTrue(texts().toString(), texts().contains(C101));
    }

    @Test
    public void collectionsAreStarredListedPractisedInTurnAndCancelled() {
        Activity home = logInAsStudent("陈同学");
        Activity theory = openBank(home, R.id.rl_fragment_question_select_type_theory);
        openQuestion(C101);
        Activity page = host.current();
        // The title's right icon toggles the star: the first tap adds c101, the second removes it,
        // and the third adds it again.
        tap(page, R.id.iv_include_title_right);
        assertEquals(Arrays.asList("c101"), collected());
        tap(page, R.id.iv_include_title_right);
        assertEquals(Arrays.asList(), collected());
        tap(page, R.id.iv_include_title_right);
        page.finish();
        // settle lets the finish complete before the list takes the next tap.
        host.settle();
        openQuestion(C103);
        tap(host.current(), R.id.iv_include_title_right);
        host.current().finish();
        host.settle();
        theory.finish();
        // a 模拟 sight-singing question
        Activity singing = tap(home, R.id.rl_fragment_question_select_type_act);
        tap(singing, R.id.ll_subject);
        tap("模拟");
        tap(host.popup().findViewById(R.id.rl_pop_year));
        tapItem("应试视唱");
        tap("确定");
        // Row 0 of the list filtered to 应试视唱 is the 模拟 question c304.
        tapRow(singing, R.id.content_rv, 0);
        // The earphone notice only shows on some pages, so it is dismissed only when its button is
        // there.
        if (texts().contains("知道了")) {
            tap("知道了");
        }
        tap(host.current(), R.id.iv_include_title_right);
        host.current().finish();
        host.settle();
        singing.finish();
        host.settle();
        // The server returns collections newest first, so the last one starred (c304) comes first.
        assertEquals(Arrays.asList("c304", "c103", "c101"), collected());

        tap(home, R.id.ll_mine);
        Activity list = tap(home, R.id.ll_my_question_collection);
        // the 模拟 item shows its book, the 真题 ones their year
        assertTrue(texts().toString(), texts().contains("应试视唱"));
        openQuestion(C103);
        // Position 7 of the mode list is scrolled to and tapped before 自然大调 can be picked, as the
        // c103 tests in QuestionTypesJobsTest also do.
        tapRow(host.current(), R.id.rv_mode, 7);
        tapItem("自然大调");
        assertEquals(100, submit("c103"));
        assertTrue(texts().contains(submitTime(lastAnswer("c103"))));
        // The default of the 我的 switch leaves practice visible to the teacher.
        assertTrue("practice the teacher may see, as the student left it", lastExercise().get("teacherVisible").getAsBoolean());
        // 下一题: the collection after this one
        tap("下一题");
        // From the collection list, the next question is the next collection (c101 after c103),
        // not the bank's next.
        assertTrue(texts().toString(), texts().contains(C101));
        host.current().finish();
        host.settle();
        // tvOther, then the row, then delete and the confirm of the dialog that shows, remove one
        // collection on the server and from the list.
        tap(list, R.id.tvOther);
        tapItem(C101);
        tap(list, R.id.tv_activity_student_collection_list_delete);
        tap(shownView(R.id.btn_layout_logout_sure));
        assertEquals(Arrays.asList("c304", "c103"), collected());
        assertTrue(!texts().contains(C101));
    }

    /**
     * The visibility switch in 我的 is read when each practice record is created, so one toggle
     * hides the next record and a second toggle shows it again.
     */
    @Test
    public void practiceIsCreatedVisibleToTheTeacherAsTheStudentSetInMine() {
        Activity home = logInAsStudent("褚同学");
        tap(home, R.id.ll_mine);
        tap(home, R.id.switch_exercies_visible);
        Activity theory = openBank(home, R.id.rl_fragment_question_select_type_theory);
        openQuestion(C101);
        submit("c101");
        // The first tap of the switch turned visibility off, so this record is hidden from the
        // teacher.
        assertEquals(false, lastExercise().get("teacherVisible").getAsBoolean());
        back();
        theory.finish();
        host.settle();
        tap(home, R.id.ll_mine);
        tap(home, R.id.switch_exercies_visible);
        openBank(home, R.id.rl_fragment_question_select_type_theory);
        openQuestion(C101);
        submit("c101");
        assertEquals(true, lastExercise().get("teacherVisible").getAsBoolean());
    }

    /** The ids of the student's collected questions, newest first, as the server keeps them. */
    private List<String> collected() {
        List<String> ids = new ArrayList<>();
        // An empty JSON body with the student's token asks for all of that student's collections;
        // the ids are kept in the order the server returns them.
        for (com.google.gson.JsonElement row : post("collection/queryQuestionCollectionList", new com.google.gson.JsonObject(), token).getAsJsonArray()) {
            ids.add(row.getAsJsonObject().get("questionId").getAsString());
        }
        return ids;
    }

    /** The texts of one view of every row of the screen's question list, scrolled through as the user does; a picture in a text reads "[图]". */
    List<String> column(Activity screen, int viewId) {
        // Only the screen's content_rv is read, whatever list the caller has in mind; viewId picks
        // the view inside each row.
        RecyclerView list = screen.findViewById(R.id.content_rv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row has a view only once it is laid out, so each position is scrolled to and the
            // host settled before findViewByPosition; without this, rows off screen would be null.
            list.scrollToPosition(i);
            host.settle();
            CharSequence text = ((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(viewId)).getText();
            StringBuilder shown = new StringBuilder(text);
            if (text instanceof Spanned) {
                // Each image span's range is replaced with "[图]", so a title whose picture follows
                // "二胡。" reads "…二胡。[图]".
                for (ImageSpan picture : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
                    shown.replace(((Spanned) text).getSpanStart(picture), ((Spanned) text).getSpanEnd(picture), "[图]");
                }
            }
            texts.add(shown.toString());
        }
        return texts;
    }
}
