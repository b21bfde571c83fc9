/*
 * Runs the teacher's report screens from a class detail screen built by TeacherClass with named
 * students. Each test checks what the screens show and what the same records return to a student's
 * own token. Exam and in-class sheets are typed in through type, submitted, then read back on the
 * rank screen, its popup and the history lists. Attendance goes through the weekday and time
 * pickers and the record screen. Province ranks and paging seed sheets straight through t.record
 * rather than the form. Helpers pick weekdays, pull a list's next page or refresh it, count a
 * list's data and fill a row's score fields in order.
 */
package ltd.hyct.role_teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import ltd.hyct.host.HostRunner;
import ltd.hyct.role_teacher.activity.ReportAbbreviationActivity;
import ltd.hyct.role_teacher.activity.SchoolHoursRecordActivity;
import ltd.hyct.role_teacher.activity.StatisticsInputForInClassExerciseRankActivity;
import ltd.hyct.role_teacher.activity.StatisticsInputForTranscriptRankActivity;

import static ltd.hyct.role_teacher.TeacherClass.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The teacher's reports through the class screen: exam scores, in-class accuracy,
 * attendance and the class's province ranks, on the stand-in server, whose records the student's and
 * parent's statistics read.
 */
@RunWith(HostRunner.class)
public class TeacherReportJobsTest {

    /**
     * The popup's first line, used on all three rank screens, which holds the composite score and
     * its class or province rank.
     */
    private static final int POP_INFO = R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_info;

    /**
     * Worked scores: the first row types 90, 80, 70, 60, 150, 50; the 150 is capped to 100, giving
     * 450. The second row sums to 600, the third to 300, and the fourth, typed then cleared, to 0.
     * The ranks therefore run 600, 450, 300, 0.
     */
    @Test
    public void monthlyExamScoresAreCheckedCappedRankedWithMedalsAndKeptInTheHistory() throws Exception {
        TeacherClass t = new TeacherClass("李一", "王二", "赵三", "钱四");
        Activity input = t.host.tap(t.classDetail().findViewById(R.id.img_publish_report));
        // Submitting before a date is picked is refused with a toast.
        t.host.tap(input.findViewById(R.id.tv_activity_statistics_input_for_transcript_submit));
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        t.host.tap(input.findViewById(R.id.rl_month_or_week));
        AlertDialog kinds = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = kinds.getListView();
        // Row 1 of the kind list is 月考, and it takes effect only after the positive button.
        t.host.tapItem(items, 1);
        t.host.tap(kinds.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("月考", text(input, R.id.tv_month_or_week));
        // a row tapped then 取消 leaves the kind as it was (the sheet below is still sent as 月考)
        t.host.tap(input.findViewById(R.id.rl_month_or_week));
        kinds = (AlertDialog) ShadowDialog.getLatestDialog();
        t.host.tapItem(kinds.getListView(), 0);
        t.host.tap(kinds.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("月考", text(input, R.id.tv_month_or_week));

        // Tomorrow is refused and the date label keeps its placeholder; two days ago is accepted
        // and shown in ISO form.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        t.host.tap(input.findViewById(R.id.rl_month_or_week_date));
        t.pick(tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
        assertEquals("时间不能为将来时间", ShadowToast.getTextOfLatestToast());
        assertEquals("选择时间", text(input, R.id.tv_month_or_week_date));
        LocalDate day = LocalDate.now().minusDays(2);
        t.host.tap(input.findViewById(R.id.rl_month_or_week_date));
        t.pick(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        assertEquals(day.toString(), text(input, R.id.tv_month_or_week_date));

        RecyclerView sheet = input.findViewById(R.id.rv_activity_statistics_input_for_transcript);
        type(t.row(sheet, 0), "90", "80", "70", "60", "150", "50");
        assertEquals("100", text(t.row(sheet, 0), R.id.et_item_statistics_input_for_class_exercises5));
        type(t.row(sheet, 1), "100", "100", "100", "100", "100", "100");
        type(t.row(sheet, 2), "50", "50", "50", "50", "50", "50");
        // a score typed then cleared counts as none
        type(t.row(sheet, 3), "100");
        type(t.row(sheet, 3), "");
        Activity rank = t.host.tap(input.findViewById(R.id.tv_activity_statistics_input_for_transcript_submit));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        assertTrue(rank instanceof StatisticsInputForTranscriptRankActivity);
        assertEquals("艺考_月考综合成绩排行榜单", text(rank, R.id.tv_rank_name));
        assertEquals(day.toString(), text(rank, R.id.tv_rank_date));
        RecyclerView ranks = rank.findViewById(R.id.report_rank_rv);
        assertEquals("王二", text(t.row(ranks, 0), R.id.tv_rank_info));
        assertEquals("600", text(t.row(ranks, 0), R.id.tv_rank_score));
        // The top rank carries the medal image. The fourth, with 0, has none and shows rank 4.
        assertTrue(t.row(ranks, 0).findViewById(R.id.img_rank_point).isShown());
        assertEquals("钱四", text(t.row(ranks, 3), R.id.tv_rank_info));
        assertEquals("0", text(t.row(ranks, 3), R.id.tv_rank_score));
        assertFalse(t.row(ranks, 3).findViewById(R.id.img_rank_point).isShown());
        assertEquals("4", text(t.row(ranks, 3), R.id.tv_rank));
        t.host.tap(t.row(ranks, 1).findViewById(R.id.ll_rank_list_item));
        // The second rank is the first row's student: 450, second in class. On the fifth subject
        // that student's capped 100 ranks first, sharing the place with the 600 student's 100.
        assertEquals("综合得分：450    班级排名第2", text(t.host.popup(), POP_INFO));
        assertEquals("·主 专 业：100        班级排名第1名", text(t.host.popup(), R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content5));

        // what the teacher entered is what the student's statistics read
        JsonObject mine = t.api.call("GET", "report/transcript/queryReportTranscriptScoreRankingByStudentId?classId=" + t.classId
                + "&studentId=" + t.studentIds.get(0) + "&type=1", t.studentTokens.get(0), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(450, mine.get("compositeFraction").getAsInt());
        assertEquals(2, mine.get("compositeFractionRanking").getAsInt());

        // Closing the rank screen lands on the class detail. Its history opens on a tab with no
        // card for this monthly sheet, and the monthly tab then shows it.
        Activity detail = t.host.tap(rank.findViewById(R.id.close_rank));
        Activity history = t.host.tap(detail.findViewById(R.id.tv_create_report));
        assertTrue(history instanceof ReportAbbreviationActivity);
        RecyclerView cards = history.findViewById(R.id.report_rv);
        assertEquals(0, items(cards));
        t.host.tap(history.findViewById(R.id.ll_month_test));
        View card = t.row(cards, 0);
        // The card title uses the sheet day's year and unpadded month. Its preview holds the top
        // three, the third being the 300 scorer.
        assertEquals(day.getYear() + "." + day.getMonthValue() + "月艺考_月考综合得分排名", text(card, R.id.tv_report_date));
        RecyclerView top = card.findViewById(R.id.rv_rank);
        assertEquals(3, top.getAdapter().getItemCount());
        assertEquals("赵三", text(t.row(top, 2), R.id.tv_user_name));
        assertTrue(t.host.tap(card.findViewById(R.id.tv_review_all)) instanceof StatisticsInputForTranscriptRankActivity);
    }

    /**
     * Means of four fields. The first row, 80, 60, 70, 90, gives 75. The second types 120, capped
     * to 100, so it gives 100%. The fourth row gives 50, and the third is left empty.
     */
    @Test
    public void inClassAccuracyIsRankedByItsMeanAndKeptInTheHistory() throws Exception {
        TeacherClass t = new TeacherClass("李一", "王二", "赵三", "钱四");
        Activity input = t.host.tap(t.classDetail().findViewById(R.id.img_publish_report1));
        // Submitting without a date is refused, and a future date is rejected as on the exam
        // sheet.
        t.host.tap(input.findViewById(R.id.tv_activity_statistics_input_for_in_class_exercise_submit));
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        t.host.tap(input.findViewById(R.id.rl_activity_statistics_input_for_in_class_exercise));
        t.pick(tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
        assertEquals("时间不能为将来时间", ShadowToast.getTextOfLatestToast());
        LocalDate day = LocalDate.now().minusDays(1);
        t.host.tap(input.findViewById(R.id.rl_activity_statistics_input_for_in_class_exercise));
        t.pick(day.getYear(), day.getMonthValue(), day.getDayOfMonth());

        RecyclerView sheet = input.findViewById(R.id.rv_activity_statistics_input_for_in_class_exercise);
        type(t.row(sheet, 0), "80", "60", "70", "90");
        type(t.row(sheet, 1), "100", "100", "120", "100");
        assertEquals("100", text(t.row(sheet, 1), R.id.et_item_statistics_input_for_class_exercises3));
        type(t.row(sheet, 3), "50", "50", "50", "50");
        Activity rank = t.host.tap(input.findViewById(R.id.tv_activity_statistics_input_for_in_class_exercise_submit));

        assertTrue(rank instanceof StatisticsInputForInClassExerciseRankActivity);
        assertEquals("艺考_随堂练习正确率统计榜单", text(rank, R.id.tv_rank_name));
        RecyclerView ranks = rank.findViewById(R.id.report_rank_rv);
        // The order is 100 first, then 75, then the 50 student third.
        assertEquals("王二", text(t.row(ranks, 0), R.id.tv_rank_info));
        assertEquals("100%", text(t.row(ranks, 0), R.id.tv_rank_score));
        assertEquals("钱四", text(t.row(ranks, 2), R.id.tv_rank_info));
        t.host.tap(t.row(ranks, 1).findViewById(R.id.ll_rank_list_item));
        // The first row's student shows 75% in second place. On the first subject, 80% ranks
        // second behind the second row's 100.
        assertEquals("综合正确率：75%    班级排名第2", text(t.host.popup(), POP_INFO));
        assertEquals("·乐        理：80%        班级排名第2名", text(t.host.popup(), R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content1));

        // The student's own query returns the same 75 as compositeFraction.
        JsonObject mine = t.api.call("POST", "report/inclassSore/queryReportInclassRankingByUserId?classId=" + t.classId
                + "&userId=" + t.studentIds.get(0), t.studentTokens.get(0), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(75, mine.get("compositeFraction").getAsInt());

        // Goes back through the class detail to the accuracy history. Its first card is titled
        // with the ISO day and previews the top three.
        Activity history = t.host.tap(t.host.tap(rank.findViewById(R.id.close_rank)).findViewById(R.id.tv_create_report1));
        View card = t.row(history.findViewById(R.id.report_rv), 0);
        assertEquals(day + "艺考_随堂练习正确率", text(card, R.id.tv_report_date));
        assertEquals(3, ((RecyclerView) card.findViewById(R.id.rv_rank)).getAdapter().getItemCount());
        assertTrue(t.host.tap(card.findViewById(R.id.tv_review_all)) instanceof StatisticsInputForInClassExerciseRankActivity);
    }

    /**
     * Weekday indices run from 0 for Monday to 6 for Sunday. An end of Tuesday after a Wednesday
     * start is refused and leaves the placeholder. Sunday is then accepted, and the start is moved
     * to Monday. The second student is marked late, arriving at 08:20.
     */
    @Test
    public void attendanceKeepsTheWeekdaysTimesAndTodaysLateStudentsAndListsThemByWeek() throws Exception {
        TeacherClass t = new TeacherClass("李一", "王二");
        Activity hours = t.host.tap(t.classDetail().findViewById(R.id.img_publish_report2));
        weekday(t, hours, R.id.rl_start_week, 2);
        weekday(t, hours, R.id.rl_end_week, 1);
        assertEquals("结束日期不能小于开始日期", ShadowToast.getTextOfLatestToast());
        assertEquals("结束星期", text(hours, R.id.tv_end_week));
        // Sunday is never a past day of the week
        weekday(t, hours, R.id.rl_end_week, 6);
        // then only the start changes: the school days run from the new start
        weekday(t, hours, R.id.rl_start_week, 0);
        t.host.tap(hours.findViewById(R.id.rl_start_time));
        t.pick(8, 0);
        t.host.tap(hours.findViewById(R.id.rl_end_time));
        t.pick(17, 30);
        t.host.tap(hours.findViewById(R.id.img_show_all_student));
        Dialog students = ShadowDialog.getLatestDialog();
        // Row 1 in the all-students dialog is the second student; confirming adds that student to
        // the late list.
        t.host.tap(t.row(students.findViewById(R.id.rv_all_student), 1));
        t.host.tap(students.findViewById(R.id.tv_confirm));
        RecyclerView late = hours.findViewById(R.id.rv_absence_student);
        assertEquals("王二", text(t.row(late, 0), R.id.tv_late_student_name));
        t.host.tap(t.row(late, 0).findViewById(R.id.rl_go_time));
        t.pick(8, 20);
        Activity record = t.host.tap(hours.findViewById(R.id.tv_save_absence));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The record screen lists this week up to today. DayOfWeek values run from 1 for Monday to
        // 7 for Sunday, so on a Wednesday it holds 3 days and today's row is index 2.
        assertTrue(record instanceof SchoolHoursRecordActivity);
        RecyclerView days = record.findViewById(R.id.rv_late_record);
        int today = LocalDate.now().getDayOfWeek().getValue();
        assertEquals(today, items(days));
        View todays = t.row(days, today - 1);
        assertEquals(WEEKDAYS[today - 1], text(todays, R.id.tv_week));
        assertEquals("(通勤时长为08:00～17:30)", text(todays, R.id.tv_school_hours));
        View lateOne = t.row(todays.findViewById(R.id.rv_late_student), 0);
        assertEquals("王二", text(lateOne, R.id.tv_absence_student_name));
        assertEquals("08:20", text(lateOne, R.id.tv_go_school_time));
        // The left arrow moves to the previous week, which shows all seven days, each with no
        // absences.
        t.host.tap(record.findViewById(R.id.img_switch_left));
        assertEquals(7, items(days));
        for (int day = 0; day < 7; day++) {
            assertEquals(WEEKDAYS[day], text(t.row(days, day), R.id.tv_week));
            assertTrue(t.row(days, day).findViewById(R.id.tv_no_absence).isShown());
        }

        // what the teacher entered is what the student's and parent's statistics read
        JsonObject mine = t.api.call("POST", "report/schoolHoursStudent/queryReportSchoolHoursByStudent?type=0&classId=" + t.classId
                + "&userId=" + t.studentIds.get(1), t.studentTokens.get(1), null).getAsJsonArray("data").get(today - 1).getAsJsonObject();
        assertEquals("08:20", mine.get("startTime").getAsString());
        assertEquals("17:30", mine.get("endTime").getAsString());

        // the screen opens again with the timetable and today's late students
        hours = t.host.tap(t.host.tap(record.findViewById(R.id.common_back)).findViewById(R.id.img_publish_report2));
        assertEquals("星期一", text(hours, R.id.tv_start_week));
        assertEquals("17:30", text(hours, R.id.tv_end_time));
        assertEquals("08:20", text(t.row(hours.findViewById(R.id.rv_absence_student), 0), R.id.tv_go_time));
    }

    /**
     * With no start set yet, Sunday is accepted as the end. The later Monday start keeps it, and
     * both survive a save and a reopen.
     */
    @Test
    public void attendanceOfANewClassTakesTheEndWeekdayPickedBeforeTheStart() throws Exception {
        TeacherClass t = new TeacherClass("李一");
        Activity hours = t.host.tap(t.classDetail().findViewById(R.id.img_publish_report2));
        weekday(t, hours, R.id.rl_end_week, 6);
        assertEquals("星期日", text(hours, R.id.tv_end_week));
        weekday(t, hours, R.id.rl_start_week, 0);
        assertEquals("星期一", text(hours, R.id.tv_start_week));
        t.host.tap(hours.findViewById(R.id.rl_start_time));
        t.pick(8, 0);
        t.host.tap(hours.findViewById(R.id.rl_end_time));
        t.pick(17, 30);
        Activity record = t.host.tap(hours.findViewById(R.id.tv_save_absence));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // the school days run from Monday to Sunday
        hours = t.host.tap(t.host.tap(record.findViewById(R.id.common_back)).findViewById(R.id.img_publish_report2));
        assertEquals("星期一", text(hours, R.id.tv_start_week));
        assertEquals("星期日", text(hours, R.id.tv_end_week));
    }

    /**
     * Each int array given to t.record is one student's subject scores, in class order, so the
     * newer sheet's totals are 240, 400, 300 and 180. The older sheet is dated ten days back and
     * the newer three days back, and the list puts the newer one first.
     */
    @Test
    public void theClassProvinceRanksAreListedByDateAndPlacedInTheChosenProvince() throws Exception {
        TeacherClass t = new TeacherClass("李一", "王二", "赵三", "钱四");
        String older = LocalDate.now().minusDays(10).toString();
        String newer = LocalDate.now().minusDays(3).toString();
        t.record("report/transcript/teacherAddTranscript", "transcriptMo", "transcriptStudentMos", older, 0,
                new int[]{50, 50, 50, 50}, new int[]{90, 90, 90, 90});
        t.record("report/transcript/teacherAddTranscript", "transcriptMo", "transcriptStudentMos", newer, 1,
                new int[]{60, 60, 60, 60}, new int[]{100, 100, 100, 100}, new int[]{75, 75, 75, 75}, new int[]{45, 45, 45, 45});
        Activity history = t.host.tap(t.classDetail().findViewById(R.id.img_province_rank));
        RecyclerView cards = history.findViewById(R.id.report_rv);
        assertEquals(2, cards.getAdapter().getItemCount());
        View card = t.row(cards, 0);
        assertEquals(newer, text(card, R.id.tv_report_date));
        // The card previews the top three totals, with 400 first and 240 third.
        RecyclerView top = card.findViewById(R.id.rv_rank);
        assertEquals(3, top.getAdapter().getItemCount());
        assertEquals("王二", text(t.row(top, 0), R.id.tv_user_name));
        assertEquals("李一", text(t.row(top, 2), R.id.tv_user_name));
        assertEquals(older, text(t.row(cards, 1), R.id.tv_report_date));

        Activity rank = t.host.tap(t.row(cards, 0).findViewById(R.id.tv_review_all));
        assertEquals("浙江省全省排名统计榜单", text(rank, R.id.tv_rank_name));
        assertEquals(newer, text(rank, R.id.tv_rank_date));
        RecyclerView students = rank.findViewById(R.id.report_rank_rv);
        // 浙江省's score table: 400 leads the 重点 band (1-500 from 400 to 300), 300 ends it, 240 ends the 本科 band
        String[][] zhejiang = {{"王二", "全省第1"}, {"赵三", "全省第500"}, {"李一", "全省第2000"}, {"钱四", "全省第5000"}};
        // Rows follow the totals 400, 300, 240, 180, each mapped to its place in the chosen
        // province.
        for (int i = 0; i < zhejiang.length; i++) {
            assertEquals(zhejiang[i][0], text(t.row(students, i), R.id.tv_rank_info));
            assertEquals(zhejiang[i][1], text(t.row(students, i), R.id.tv_rank_score));
        }
        // The 300 scorer's popup shows place 500 and the 75 typed as that student's third subject.
        t.host.tap(t.row(students, 1).findViewById(R.id.ll_rank_list_item));
        assertEquals("全省排名第  500    综合得分：300分", text(t.host.popup(), POP_INFO));
        assertEquals("·听        音：75分", text(t.host.popup(), R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content2));

        // Tapping the board title opens a list of three provinces. Row 1 places the same totals in
        // 湖北省 without leaving the screen.
        t.host.tap(rank.findViewById(R.id.tv_rank_name));
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(ltd.hyct.common.R.id.rv_order_number);
        assertEquals(3, provinces.getAdapter().getItemCount());
        t.host.tap(t.row(provinces, 1));
        assertEquals("湖北省全省排名统计榜单", text(rank, R.id.tv_rank_name));
        // 湖北省: 300 falls in the 本科 band (801-3000 from 309 to 250), 180 below its table
        assertEquals("全省第1136", text(t.row(students, 1), R.id.tv_rank_score));
        assertEquals("全省第8000", text(t.row(students, 3), R.id.tv_rank_score));
    }

    /**
     * Seeds eleven weekly exam sheets (type 0) on the past eleven days and one monthly sheet (type
     * 1) today, plus an in-class sheet on each of the past days. Pages hold ten cards, so eleven
     * needs one load-more.
     */
    @Test
    public void theReportHistoriesLoadTheirNextPageAgainAfterAShortOne() throws Exception {
        TeacherClass t = new TeacherClass("李一");
        for (int day = 1; day <= 11; day++) {
            String date = LocalDate.now().minusDays(day).toString();
            t.record("report/transcript/teacherAddTranscript", "transcriptMo", "transcriptStudentMos", date, 0, new int[]{day, 0, 0, 0});
            t.record("report/inclassSore/teacherAddInclassScore", "inclassScoreMo", "inclassStudentScoreMos", date, -1, new int[]{day, 0, 0, 0});
        }
        t.record("report/transcript/teacherAddTranscript", "transcriptMo", "transcriptStudentMos", LocalDate.now().toString(), 1, new int[]{1, 0, 0, 0, 0, 0});
        Activity detail = t.classDetail();

        // the exam reports: the monthly tab's one card, then the weekly tab's ten and the eleventh
        Activity exams = t.host.tap(detail.findViewById(R.id.tv_create_report));
        RecyclerView cards = exams.findViewById(R.id.report_rv);
        assertEquals(10, cards.getAdapter().getItemCount());
        t.host.tap(exams.findViewById(R.id.ll_month_test));
        assertEquals(1, cards.getAdapter().getItemCount());
        t.host.tap(exams.findViewById(R.id.ll_week_test));
        assertEquals(11, loadMore(t, exams, cards));
        exams.finish();

        // the accuracy history and the province ranks: a page, the short one, then a refresh and the short one again
        Activity accuracy = t.host.tap(detail.findViewById(R.id.tv_create_report1));
        assertEquals(11, loadMore(t, accuracy, accuracy.findViewById(R.id.report_rv)));
        // A refresh reloads the first page, and the same pull must bring the short last page in
        // again, giving 11.
        refresh(t, accuracy);
        assertEquals(11, loadMore(t, accuracy, accuracy.findViewById(R.id.report_rv)));
        accuracy.finish();
        // (every sheet's day: the eleven weekly ones and the monthly one)
        Activity ranks = t.host.tap(t.host.current().findViewById(R.id.img_province_rank));
        // Ten cards come on the first page and the other two on the pull; the refresh resets to
        // the first page before the pull repeats.
        assertEquals(12, loadMore(t, ranks, ranks.findViewById(R.id.report_rv)));
        refresh(t, ranks);
        assertEquals(12, loadMore(t, ranks, ranks.findViewById(R.id.report_rv)));
    }

    /**
     * Index 0 is Monday, matching DayOfWeek.getValue() minus one as used in the attendance test.
     */
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /** Picks a weekday (0 = 星期一) in the weekday popup a field opens. */
    private static void weekday(TeacherClass t, Activity screen, int field, int day) {
        // The field opens a popup whose rv_week rows are the weekdays in WEEKDAYS order.
        t.host.tap(screen.findViewById(field));
        t.host.tap(t.row(t.host.popup().findViewById(R.id.rv_week), day));
    }

    /** Pulls up at the end of the list, as the user does for the next page; returns the rows then shown. */
    private static int loadMore(TeacherClass t, Activity screen, RecyclerView list) {
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoLoadMore();
        // Settling lets the page request and the adapter update finish before the rows are
        // counted.
        t.host.settle();
        return list.getAdapter().getItemCount();
    }

    /** The rows a list's data holds (its empty view aside). */
    private static int items(RecyclerView list) {
        // getData leaves out the adapter's empty view, so an empty list reads 0 here.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static void refresh(TeacherClass t, Activity screen) {
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoRefresh();
        // Triggers the pull-to-refresh that reloads the first page, then settles so the list shows
        // it.
        t.host.settle();
    }

    /** Types the scores into a row's fields in order. */
    private static void type(View row, String... scores) {
        // Six score fields in column order; the in-class sheet uses only the first four.
        int[] fields = {R.id.et_item_statistics_input_for_class_exercises1, R.id.et_item_statistics_input_for_class_exercises2,
                R.id.et_item_statistics_input_for_class_exercises3, R.id.et_item_statistics_input_for_class_exercises4,
                R.id.et_item_statistics_input_for_class_exercises5, R.id.et_item_statistics_input_for_class_exercises6};
        // Only as many fields as there are scores are touched, so typing a single empty string
        // clears just the first field.
        for (int i = 0; i < scores.length; i++) {
            ((TextView) row.findViewById(fields[i])).setText(scores[i]);
        }
    }
}
