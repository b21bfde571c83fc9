/*
 * End-to-end Robolectric tests of the parent role. Each one logs in through the real login screen,
 * taps through the parent home, the mine tab, the statistics screens and settings, and checks both
 * the views and the server's stored state. A second path calls the server straight over HTTP to
 * sign up parents, get OAuth tokens and act as a student approving a link. The two paths share the
 * app's SharedPreferences, which @Before and logIn reset, and the StubServer's tables, which tests
 * read back through rows and getUserDetail. Screens are found through Robolectric shadows:
 * ShadowDialog for dialogs, the application shadow for popup windows, and an ARouter logger that
 * captures route warnings.
 */
package ltd.hyct.role_parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.widget.HorizontalListView;
import ltd.hyct.host.ARouterWarnings;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.LoginActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The parent's jobs through the real screens from the parent home, which the app reaches
 * by logging in as a parent, against the stand-in server. The seeded parent 13900000020 has three
 * children (王小明 in two classes, 刘小红 in one, 张小刚 in none) with a term of records; tests that
 * change a parent sign up their own.
 */
@RunWith(HostRunner.class)
public class ParentJobsTest {

    /**
     * Feeds newPhone, so each run signs up parents under fresh numbers and tests that change a
     * parent do not touch the seeded accounts.
     */
    private static final Random RANDOM = new Random();
    /**
     * The client type the server keys version records and role switches by.
     */
    private static final String APP_TYPE = "CLIENT_ID_music_assist_app";
    private static final String SEEDED_PARENT = "13900000020";

    private final AppHost host = new AppHost();
    private final StubServer server = Backend.server();
    /**
     * Collects ARouter's log messages so assertHomeAsked can see which route paths were asked for.
     */
    private final ARouterWarnings arouterWarnings = new ARouterWarnings();

    @Before
    public void agreedAndGranted() throws Exception {
        assertNotNull("the run starts the stand-in server", server);
        host.grantManifestPermissions();
        // commit() writes synchronously, so the flag is in place before any screen reads it.
        prefs().edit().putBoolean(SPEnum.FIRST_OPEN_AGREE.getKey(), true).commit();
        ARouter.setLogger(arouterWarnings);
    }

    @After
    public void restoreArouterLogger() {
        ARouter.setLogger(ARouter.logger);
    }

    @Test
    public void theHomeOpensOnLogInWithItsTwoTabsAndDownloadsANewerVersion() throws Exception {
        String url = server.getBaseUrl() + "files/README.txt";
        // Version 2 is newer than the installed one, so the home shows the update dialog with
        // these notes; finally puts version 1 back so other tests see no update.
        server.setAppVersion(APP_TYPE, 2, "修复了若干问题", url);
        try {
            Activity home = logIn(newParent("赵敏", 0), "pass1234");
            assertTrue(home instanceof ParentHomeActivity);
            TabLayout tabs = home.findViewById(R.id.buttom_guide);
            assertEquals(2, tabs.getTabCount());
            assertEquals("首页", tabText(tabs, 0));
            assertEquals("我的", tabText(tabs, 1));
            assertTrue(host.screenTexts().contains("修复了若干问题"));

            // Download progress arrives asynchronously, so the loop settles the looper every 50 ms
            // for up to 20 s until the progress dialog reads done.
            host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_update));
            Dialog progress = null;
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                host.settle();
                progress = shownWith(R.id.tv_show_progress);
                if (progress != null && "下载完成".contentEquals(((TextView) progress.findViewById(R.id.tv_show_progress)).getText())) {
                    break;
                }
            }
            assertEquals("下载完成", ((TextView) progress.findViewById(R.id.tv_show_progress)).getText().toString());
            // The progress dialog closes once the download finishes, and the saved update file
            // must match the server's bytes exactly.
            assertFalse(progress.isShowing());
            assertArrayEquals(server.getFileBytes(url), Files.readAllBytes(new File(FileManager.UPDATEFILE).toPath()));
        } finally {
            server.setAppVersion(APP_TYPE, 1, "", "");
        }
    }

    @Test
    public void aTeacherSwitchingToParentReachesTheParentHome() throws Exception {
        String phone = newParent("钱进", 1);
        // The role is switched to TEACHER on the server before login, so login lands on the
        // teacher home; the class is compared by simple name only.
        call("PUT", "user/switch?clientType=" + APP_TYPE + "&role=TEACHER", null, token(phone, "pass1234"));
        Activity teacherHome = logIn(phone, "pass1234");
        assertEquals("TeacherHomeActivity", teacherHome.getClass().getSimpleName());
        tap(teacherHome, R.id.ll_mine);
        tap(teacherHome, R.id.btn_change_role);
        // The role picker is a PopupWindow, not a Dialog, so it is read through the application
        // shadow.
        View popup = popup();
        host.tap(popup.findViewById(R.id.iv_role_parent));
        Activity home = host.tap(popup.findViewById(R.id.btn_change_role_sure));
        assertTrue(home instanceof ParentHomeActivity);
        assertEquals("PARENT", server.getUserDetail(phone).get("currentRole"));
        assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("首页", "我的")));
    }

    @Test
    public void theChildrenRowSelectsTheFirstChildAndATappedOneAndANewParentSeesNone() throws Exception {
        Activity home = logIn(newParent("孙丽", 0), "pass1234");
        // A newly signed-up parent has no children, so the empty layout shows and the children row
        // is hidden.
        assertTrue(home.findViewById(R.id.ll_have_no_child).isShown());
        assertFalse(home.findViewById(R.id.ll_have_child).isShown());

        // logIn clears the preferences first, so this second login starts a fresh session as the
        // seeded parent.
        home = logIn(SEEDED_PARENT, "123456");
        HorizontalListView children = home.findViewById(R.id.hlv_child_list);
        assertTrue(children.isShown());
        assertEquals(3, children.getAdapter().getCount());
        assertEquals("王小明", childName(children, 0));
        // The first child is selected on load, and the selection is marked by its visible
        // underline.
        assertTrue(underlined(children, 0));
        assertFalse(underlined(children, 1));

        host.tapItem(children, 1);
        assertFalse(underlined(children, 0));
        assertTrue(underlined(children, 1));
        Activity report = tap(home, R.id.rl_class_item_bg);
        // The report opened from the class item carries the selected child's id, so it proves that
        // the tap moved the selection to position 1.
        assertEquals("u-student-liu", report.getIntent().getStringExtra("studentId"));
    }

    @Test
    public void mineShowsTheNameAsAParentAndTheChildrenAndAPickedCroppedPictureBecomesTheAvatar() throws Exception {
        Activity home = logIn(SEEDED_PARENT, "123456");
        mine(home);
        assertEquals("王建国爸爸", text(home, R.id.tv_mine_name));
        assertEquals(3, ((HorizontalListView) home.findViewById(R.id.hlv_parent_my_child)).getAdapter().getCount());

        String phone = newParent("周芳妈妈", 0);
        home = logIn(phone, "pass1234");
        mine(home);
        assertEquals("周芳妈妈", text(home, R.id.tv_mine_name));
        assertFalse(home.findViewById(R.id.hlv_parent_my_child).isShown());

        // The new parent was signed up with sex 0, and the header starts with the female parent
        // portrait resource.
        assertEquals(R.mipmap.img_portrait_parent_female, shownImage(home, R.id.iv_header));
        tap(home, R.id.iv_header);
        // Picking from the photo list uploads the cropped picture; the server then holds its path,
        // and the image decodes to 200 by 200 pixels.
        host.tap(shownWith(R.id.tv_selec_photolist).findViewById(R.id.tv_selec_photolist));
        String image = (String) server.getUserDetail(phone).get("image");
        android.graphics.Bitmap avatar = android.graphics.BitmapFactory.decodeByteArray(server.getFileBytes(image), 0, server.getFileBytes(image).length);
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
        // the header shows the loaded picture now, no longer the mother's default portrait
        for (long end = System.currentTimeMillis() + 10000; shownImage(home, R.id.iv_header) != -1 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            host.settle();
        }
        assertEquals(-1, shownImage(home, R.id.iv_header));
    }

    @Test
    public void switchingRoleFromMineNeedsAPickThenStoresTheRoleAndAsksForItsHome() throws Exception {
        String phone = newParent("吴刚", 1);
        Activity home = logIn(phone, "pass1234");
        mine(home);
        tap(home, R.id.btn_change_role);
        View popup = popup();
        // Confirming with no role picked only toasts; the server role stays PARENT.
        host.tap(popup.findViewById(R.id.btn_change_role_sure));
        assertEquals("请选择身份!", ShadowToast.getTextOfLatestToast());
        assertEquals("PARENT", server.getUserDetail(phone).get("currentRole"));

        host.tap(popup.findViewById(R.id.iv_role_teacher));
        Activity next = host.tap(popup.findViewById(R.id.btn_change_role_sure));
        assertEquals("切换身份成功", ShadowToast.getTextOfLatestToast());
        assertEquals("TEACHER", server.getUserDetail(phone).get("currentRole"));
        // A successful switch stores the role both on the server and in the local preferences.
        assertEquals("TEACHER", prefs().getString(SPEnum.USER_ROLE.getKey(), ""));
        assertHomeAsked("/home2/teacher", next);
    }

    @Test
    public void linkingAChildNeedsElevenDigitsAndAStudentsPhoneAndTheChildShowsOnceTheStudentAgrees() throws Exception {
        String phone = newParent("陈强", 1);
        Activity home = logIn(phone, "pass1234");
        Activity link = tap(home, R.id.parent_btn);
        assertTrue(link instanceof ltd.hyct.role_parent.activity.RelevanceAccountActivity);
        // Submit stays disabled until the number has eleven digits; the ten-digit value below
        // keeps it off.
        assertFalse(link.findViewById(R.id.relevance_submit).isEnabled());
        type(link, R.id.et_relevance_num, "1390000000");
        assertFalse(link.findViewById(R.id.relevance_submit).isEnabled());
        type(link, R.id.et_relevance_num, newPhone());
        // An unregistered random number keeps the link screen on top, since tap returns the same
        // activity, and shows a toast.
        assertSame(link, tap(link, R.id.relevance_submit));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        type(link, R.id.et_relevance_num, "");
        assertFalse(link.findViewById(R.id.relevance_submit).isEnabled());

        type(link, R.id.et_relevance_num, "13900000004");
        // A registered student's number sends the request and returns to the home, but the child
        // stays hidden while the request is pending.
        assertSame(home, tap(link, R.id.relevance_submit));
        assertEquals("申请关联已成功发送", ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.ll_have_no_child).isShown());
        // Picks this parent's request out of the shared messages table by sender id; status 0
        // means not yet answered.
        JsonObject request = rows("messages").stream().filter(m -> m.get("fromUserId").getAsString().equals(userId(phone))).findFirst().get();
        assertEquals("PARENT_LINK", request.get("kind").getAsString());
        assertEquals("u-student-chen", request.get("toUserId").getAsString());
        assertEquals(0, request.get("status").getAsInt());

        // The student approves with status=1 using the student's own token, as the student app
        // would.
        call("POST", "parent/approval?studentApprovalId=" + request.get("id").getAsString() + "&status=1", "", token("13900000004", "123456"));
        // Moving to the second tab and back to the first, then settling, brings the home tab back,
        // where the approved child now shows.
        mine(home);
        ((TabLayout) home.findViewById(R.id.buttom_guide)).getTabAt(0).select();
        host.settle();
        HorizontalListView children = home.findViewById(R.id.hlv_child_list);
        assertTrue(children.isShown());
        assertEquals(1, children.getAdapter().getCount());
        assertEquals("陈小丽", childName(children, 0));
    }

    @Test
    public void aLinkRequestIsForAStudentOnceWhilePendingAndNotForALinkedChild() throws Exception {
        String phone = newParent("褚云", 0);
        Activity home = logIn(phone, "pass1234");
        mine(home);
        // The add entry on the mine tab opens the same link screen.
        Activity link = tap(home, R.id.ll_add);
        type(link, R.id.et_relevance_num, "13900000010");
        assertSame(link, tap(link, R.id.relevance_submit));
        // A registered number that is not a student's is refused, and the link screen stays.
        assertEquals("该账号不是学生账号", ShadowToast.getTextOfLatestToast());
        type(link, R.id.et_relevance_num, "13900000002");
        assertSame(home, tap(link, R.id.relevance_submit));

        link = tap(home, R.id.ll_add);
        type(link, R.id.et_relevance_num, "13900000002");
        assertSame(link, tap(link, R.id.relevance_submit));
        // A second request to the same student while the first is pending is refused.
        assertEquals("已发送过申请，请等待学生同意", ShadowToast.getTextOfLatestToast());
        String request = rows("messages").stream().filter(m -> m.get("fromUserId").getAsString().equals(userId(phone))).findFirst().get().get("id").getAsString();
        call("POST", "parent/approval?studentApprovalId=" + request + "&status=1", "", token("13900000002", "123456"));
        // After approval the same number is refused again, this time as already linked.
        assertSame(link, tap(link, R.id.relevance_submit));
        assertEquals("已关联该学生", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChildsPracticeReportShowsTheExercisesOfTheWeekTheArrowsChoose() throws Exception {
        Activity home = logIn(SEEDED_PARENT, "123456");
        Activity report = tap(home, R.id.rl_class_item_bg);
        assertTrue(report instanceof ltd.hyct.readoveruilibrary.statistics.StatisticsForExercisesActivity);
        // Monday of the current week; the report opens on this week, which has no records, so its
        // pie chart holds no data.
        java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        assertEquals(weekLabel(monday), text(report, R.id.tv_activity_statistics_exercises_center));
        assertNull(chart(report, R.id.ll_chart_activity_statistics_for_exercises_count).getData());

        // The left arrow steps one week back, and the label and charts reload for that week.
        tap(report, R.id.iv_activity_statistics_exercises_left);
        assertEquals(weekLabel(monday.minusWeeks(1)), text(report, R.id.tv_activity_statistics_exercises_center));
        assertEquals(java.util.Arrays.asList("乐理2", "听音1"), slices(report));
        BarData bars = (BarData) chart(report, R.id.ll_chart_activity_statistics_for_exercises_avg).getData();
        // 乐理: difficulty 0.6 and 0.4 (level 1.1 - 0.5), scores 80 and 90
        assertEquals(0.6f, ((com.github.mikephil.charting.data.BarDataSet) bars.getDataSetByIndex(0)).getEntryForIndex(0).getY(), 1e-4);
        // The second data set holds average scores as fractions: (80 + 90) / 2 / 100 = 0.85.
        assertEquals(0.85f, ((com.github.mikephil.charting.data.BarDataSet) bars.getDataSetByIndex(1)).getEntryForIndex(0).getY(), 1e-4);
        assertEquals(0.7f, ((com.github.mikephil.charting.data.BarDataSet) bars.getDataSetByIndex(1)).getEntryForIndex(1).getY(), 1e-4);

        // Two weeks back shows other categories; the right arrow returns one week forward to the
        // earlier data.
        tap(report, R.id.iv_activity_statistics_exercises_left);
        assertEquals(java.util.Arrays.asList("视唱1", "音乐常识2"), slices(report));
        tap(report, R.id.iv_activity_statistics_exercises_right);
        assertEquals(java.util.Arrays.asList("乐理2", "听音1"), slices(report));
    }

    @Test
    public void aChildInOneClassOpensItsTranscriptStraightAndAChildInNoneIsTold() throws Exception {
        Activity home = logIn(SEEDED_PARENT, "123456");
        // The second child is in exactly one class, so the transcript opens straight with that
        // class's id and its student count, and no class picker appears.
        pickChild(home, 1);
        Activity transcript = tap(home, R.id.rl_item_transcript);
        assertTrue(transcript instanceof ltd.hyct.readoveruilibrary.statistics.StatisticsForTranscriptActivity);
        assertEquals("c-gao3-1", transcript.getIntent().getStringExtra("classId"));
        assertEquals(3, transcript.getIntent().getIntExtra("studentCount", 0));
        // The list view shows one line per exam, and firstText reads the newest.
        tap(transcript, R.id.tv_activity_statics_for_transcript_list);
        // 刘小红's weekly exams, the newest first: 80+78+76+82 behind 王小明's 339
        assertEquals("综合得分：316分    班级排名第2", firstText(transcript, "综合得分"));
        // The monthly tab switches the list to monthly exams.
        tap(transcript, R.id.ll_month_test);
        // the monthly exam counts the majors too: 79+77+73+81+88+75, ahead of 467 and 415
        assertEquals("综合得分：473分    班级排名第1", firstText(transcript, "综合得分"));
        // Finishing and settling brings the home back on top before the next pick.
        transcript.finish();
        host.settle();

        pickChild(home, 2);
        // A child in no class gets a toast, and the home stays on top.
        assertSame(home, tap(home, R.id.rl_item_online_time));
        assertEquals("学生未加入班级", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChildInTwoClassesPicksTheClassForAccuracySchoolAndAppTimeAndTheClassRank() throws Exception {
        // Two logins are recorded for the first child today through the child's own token, so
        // today's app-time point has data.
        String child = token("13900000001", "123456");
        call("POST", "logUser/createLoginLog?systemType=senior", "", child);
        call("POST", "logUser/createLoginLog?systemType=senior", "", child);
        Activity home = logIn(SEEDED_PARENT, "123456");

        // The first child, selected by default, is in two classes, so this tap opens the class
        // picker popup that pickClass reads.
        tap(home, R.id.rl_item_correct);
        Activity accuracy = pickClass("杭州第一中学声乐提高班");
        assertTrue(accuracy instanceof ltd.hyct.readoveruilibrary.statistics.StatisticsForInClassExercisesActivity);
        tap(accuracy, R.id.tv_activity_statics_for_in_class_list);
        // 60+80+90+70 against 陈小丽's 70+75+85+80
        assertEquals("综合正确率：75%    班级排名第2", firstText(accuracy, "综合正确率"));
        accuracy.finish();
        host.settle();

        tap(home, R.id.rl_item_online_time);
        Activity time = pickClass("杭州第一中学高三1班");
        assertTrue(time instanceof ltd.hyct.readoveruilibrary.statistics.StatisticsForTimeActivity);
        // Monday is 0 and Sunday is 6; the app-time line has one entry per day from Monday to
        // today, so on a Wednesday today is 2 and there are 3 entries.
        int today = java.time.LocalDate.now().getDayOfWeek().getValue() - 1;
        LineData online = (LineData) chart(time, R.id.ll_chart_activity_statistics_for_time_app).getData();
        assertEquals(today + 1, online.getDataSetByIndex(0).getEntryCount());
        assertEquals(1.0f, online.getDataSetByIndex(0).getEntryForIndex(today).getY(), 1e-4);
        // The left arrow moves the in-school chart to last week, and its stacked bars cover the
        // five weekdays.
        tap(time, R.id.iv_activity_statistics_for_time_in_school_left);
        assertEquals("通勤时间：上学07:30    放学17:00", text(time, R.id.tv_activity_statistics_for_time_in_school));
        BarData days = (BarData) chart(time, R.id.ll_chart_activity_statistics_for_time_in_school).getData();
        com.github.mikephil.charting.data.BarDataSet week = (com.github.mikephil.charting.data.BarDataSet) days.getDataSetByIndex(0);
        assertEquals(5, week.getEntryCount());
        // late on Tuesday at 07:52, gone on Thursday at 16:20: minutes late, at school, left early (HHmm)
        assertArrayEquals(new float[]{0, 970, 0}, week.getEntryForIndex(0).getYVals(), 1e-4f);
        // Tuesday: 0752 - 0730 = 22 late, and 1700 - 0752 = 948 at school, in HHmm differences.
        assertArrayEquals(new float[]{22, 948, 0}, week.getEntryForIndex(1).getYVals(), 1e-4f);
        // Thursday: 1620 - 0730 = 890 at school, and 1700 - 1620 = 80 early.
        assertArrayEquals(new float[]{0, 890, 80}, week.getEntryForIndex(3).getYVals(), 1e-4f);
        time.finish();
        host.settle();

        tap(home, R.id.rl_fragment_home_layout_province_class_rank);
        Activity rank = pickClass("杭州第一中学高三1班");
        assertTrue(rank instanceof ltd.hyct.readoveruilibrary.statistics.StatisticsForProvinceClassRankActivity);
        assertEquals("浙江省", text(rank, R.id.tv_activity_statistics_for_province_rank_province));
        // his five exams of the class: 270, 290, 302, 315 and 339, placed in the class and in 浙江's score table
        assertEquals(java.util.Arrays.asList(2f, 2f, 2f, 1f, 1f), ys(rank, R.id.ll_chart_activity_statistics_for_province_rank, 0));
        assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("浙江省排名第  1238    综合得分：270分", "浙江省排名第  305    综合得分：339分")));
        // Switching the province reloads the ranks from that province's table while the scores
        // stay the same.
        pickProvince(rank, "湖北省");
        // the same exams in 湖北's table
        assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("湖北省排名第  2255    综合得分：270分", "湖北省排名第  543    综合得分：339分")));
    }

    @Test
    public void theChildsProvinceRankFollowsTheProvinceThePickerChooses() throws Exception {
        Activity home = logIn(SEEDED_PARENT, "123456");
        // The province rank needs no class, so it opens straight with no picker.
        Activity rank = tap(home, R.id.rl_fragment_home_layout_province_rank);
        assertTrue(rank instanceof ltd.hyct.readoveruilibrary.statistics.StatisticsForProvinceRankActivity);
        assertEquals("浙江省", text(rank, R.id.tv_activity_statistics_for_province_rank_province));
        // 王小明's six exams (270, 290, 302, 315, 339, 339) in 浙江's score table, with its lines
        assertEquals(java.util.Arrays.asList(1238f, 730f, 490f, 425f, 305f, 305f), ys(rank, R.id.ll_chart_activity_statistics_for_province_rank, 0));
        // The chart's three limit lines depend on the province and change with it below.
        assertEquals(java.util.Arrays.asList(500f, 2000f, 5000f), limits(rank));

        // pickProvince returns the provinces the dialog offered, in their list order.
        assertEquals(java.util.Arrays.asList("北京市", "湖北省", "浙江省"), pickProvince(rank, "湖北省"));
        assertEquals("湖北省", text(rank, R.id.tv_activity_statistics_for_province_rank_province));
        assertEquals(java.util.Arrays.asList(2255f, 1509f, 1062f, 756f, 543f, 543f), ys(rank, R.id.ll_chart_activity_statistics_for_province_rank, 0));
        assertEquals(java.util.Arrays.asList(800f, 3000f, 8000f), limits(rank));
        assertTrue(host.screenTexts().contains("湖北省排名第  543    综合得分：339分"));
    }

    @Test
    public void settingsShowTheVersionAndTermsTakeFeedbackWithAnEmailAndShowTheTwoHelpTopics() throws Exception {
        String phone = newParent("郑华", 1);
        Activity settings = settings(logIn(phone, "pass1234"));

        Activity about = tap(settings, R.id.ll_about_us);
        assertEquals("当前版本:V1.0", text(about, R.id.tv_version_name));
        // The agreement opens the web screen, and the shadow WebView records the URL it last
        // loaded.
        Activity web = tap(about, R.id.tv_activity_about_us_agreement);
        assertTrue(web instanceof ltd.hyct.readoveruilibrary.MyWebActivity);
        assertEquals("http://203.0.113.10/useragreement.html",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_activity_web)).getLastLoadedUrl());
        // Finishing both screens and settling returns to settings.
        web.finish();
        about.finish();
        host.settle();

        Activity advice = tap(settings, R.id.ll_give_advice);
        // Commit is enabled only once both the advice and the email are filled in.
        assertFalse(advice.findViewById(R.id.btn_commit).isEnabled());
        type(advice, R.id.et_advice, "希望增加视唱的练习");
        assertFalse(advice.findViewById(R.id.btn_commit).isEnabled());
        // An email without an @ is refused on screen, and no feedback row is stored for this user.
        type(advice, R.id.et_email, "zhenghua.example.com");
        assertSame(advice, tap(advice, R.id.btn_commit));
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("feedback").stream().noneMatch(f -> f.get("userId").getAsString().equals(userId(phone))));
        type(advice, R.id.et_email, "zhenghua@example.com");
        // A valid email submits, toasts, finishes the screen, and stores the content and email in
        // the feedback table.
        tap(advice, R.id.btn_commit);
        assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(advice.isFinishing());
        JsonObject feedback = rows("feedback").stream().filter(f -> f.get("userId").getAsString().equals(userId(phone))).findFirst().get();
        assertEquals("zhenghua@example.com", feedback.get("email").getAsString());
        assertEquals("希望增加视唱的练习", feedback.get("content").getAsString());

        Activity help = tap(settings, R.id.ll_help);
        ViewGroup topics = help.findViewById(R.id.ll_activity_parent_setting_help_guide_content);
        int[] images = {R.mipmap.parent_help_1, R.mipmap.parent_help_2};
        String[] titles = {"1、关于关联自己孩子的账号", "2、关于查看自己孩子的练习情况"};
        for (int i = 0; i < 2; i++) {
            // The topics sit at every second child of the container, so index 2 * i reaches topic
            // i.
            TextView topic = topics.getChildAt(2 * i).findViewById(R.id.tv_item_activity_parent_setting_help_guide);
            assertEquals(titles[i], topic.getText().toString());
            Activity detail = host.tap(topic);
            ImageView image = detail.findViewById(R.id.riv_activity_parent_setting_help_detail);
            assertEquals(images[i], org.robolectric.Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
            detail.finish();
            host.settle();
        }
    }

    @Test
    public void settingsClearTheCacheChangeTheProvinceAndLogOut() throws Exception {
        String phone = newParent("冯伟", 1);
        Activity settings = settings(logIn(phone, "pass1234"));
        // The province stored by newParent at sign-up shows in settings.
        assertEquals("浙江省", text(settings, R.id.tv_activity_parent_setting_province));

        // Settings is closed and a 2048-byte file is written to the image cache, so reopening
        // settings from the home re-reads the cache size: 2048 / 1024 gives 2.00KB.
        settings.finish();
        Files.write(new File(FileManager.PATH_图片缓存, "cached.png").toPath(), new byte[2048]);
        settings = tap(host.current(), R.id.ll_setting);
        assertEquals("2.00KB", text(settings, R.id.tv_cache));
        tap(settings, R.id.ll_clear_the_cache);
        // Clearing runs asynchronously, so the loop settles every 20 ms for up to 10 s until the
        // done toast appears.
        for (long end = System.currentTimeMillis() + 10000; !"清除完成".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            host.settle();
        }
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(settings, R.id.tv_cache));
        assertFalse(new File(FileManager.PATH_图片缓存, "cached.png").exists());

        Activity province = tap(settings, R.id.ll_province_select);
        assertTrue(province instanceof ltd.hyct.musicapp.activity.ProvinceSelectActivity);
        assertEquals("确定修改", text(province, ltd.hyct.musicapp.R.id.tv_activity_province_select));
        host.tap(shownText(province, "湖北省"));
        // Confirming the pick returns to settings, which shows the new province, and the server
        // stores the matching id for this user.
        assertSame(settings, tap(province, ltd.hyct.musicapp.R.id.tv_activity_province_select));
        assertEquals("湖北省", text(settings, R.id.tv_activity_parent_setting_province));
        assertEquals("8a106ed9624bd59801624bd5c8890011", server.getProvinceId(phone));

        tap(settings, R.id.rl_login_out);
        // Confirming logout goes to login, empties the stored authorization and finishes settings.
        assertTrue(host.tap(popup().findViewById(R.id.btn_layout_logout_sure)) instanceof LoginActivity);
        assertEquals("", prefs().getString(SPEnum.AUTHORIZATION.getKey(), null));
        assertTrue(settings.isFinishing());
    }

    // ---- the screens ----

    /** Logs in on the login screen; returns the screen the app goes on to. */
    private Activity logIn(String phone, String password) {
        // Clears every preference, including the token and the role, but keeps the agreement flag,
        // so no dialog blocks the login screen.
        prefs().edit().clear().putBoolean(SPEnum.FIRST_OPEN_AGREE.getKey(), true).commit();
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        type(login, ltd.hyct.musicapp.R.id.cet_phoneNumber, phone);
        type(login, ltd.hyct.musicapp.R.id.cet_password, password);
        return tap(login, ltd.hyct.musicapp.R.id.bt_login);
    }

    private static String weekLabel(java.time.LocalDate monday) {
        // substring(5) drops the year from the ISO yyyy-MM-dd form, leaving MM-dd, and the label
        // joins Monday with the Sunday six days later.
        return monday.toString().substring(5) + "~" + monday.plusDays(6).toString().substring(5);
    }

    /** The chart a statistics screen put in that container (it puts a new one there on every load). */
    private static com.github.mikephil.charting.charts.Chart<?> chart(Activity screen, int container) {
        // Only the container's first child is read, so this relies on the screen replacing the
        // chart instead of adding beside it.
        return (com.github.mikephil.charting.charts.Chart<?>) ((ViewGroup) screen.findViewById(container)).getChildAt(0);
    }

    private static List<String> slices(Activity report) {
        // Labels come from the first data set in entry order, so the expected lists are
        // order-sensitive.
        PieData pie = (PieData) chart(report, R.id.ll_chart_activity_statistics_for_exercises_count).getData();
        List<String> labels = new ArrayList<>();
        for (PieEntry entry : pie.getDataSetByIndex(0).getValues()) {
            labels.add(entry.getLabel());
        }
        return labels;
    }

    /** The y values of a line chart's data set. */
    private static List<Float> ys(Activity screen, int container, int set) {
        List<Float> values = new ArrayList<>();
        // Values are returned in entry order; set picks which data set of the line chart to read.
        LineData data = (LineData) chart(screen, container).getData();
        for (com.github.mikephil.charting.data.Entry entry : data.getDataSetByIndex(set).getValues()) {
            values.add(entry.getY());
        }
        return values;
    }

    /** Picks a province in a rank screen's province dialog; returns the provinces it offered. */
    private List<String> pickProvince(Activity rank, String province) {
        // The province dialog is found by its RecyclerView; only rows laid out as children are
        // read and matched.
        tap(rank, R.id.tv_activity_statistics_for_province_rank_province);
        Dialog provinces = shownWith(R.id.rv_order_number);
        android.support.v7.widget.RecyclerView list = provinces.findViewById(R.id.rv_order_number);
        List<String> names = new ArrayList<>();
        View picked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_order_number_select);
            names.add(name.getText().toString());
            if (name.getText().toString().equals(province)) {
                picked = list.getChildAt(i);
            }
        }
        host.tap(picked);
        // Picking a province must also close the dialog.
        assertFalse(provinces.isShowing());
        return names;
    }

    /** The limit lines of the province rank chart. */
    private static List<Float> limits(Activity rank) {
        List<Float> values = new ArrayList<>();
        // The lines are read from the left axis in the order they were added.
        com.github.mikephil.charting.charts.LineChart chart = (com.github.mikephil.charting.charts.LineChart) chart(rank, R.id.ll_chart_activity_statistics_for_province_rank);
        for (com.github.mikephil.charting.components.LimitLine line : chart.getAxisLeft().getLimitLines()) {
            values.add(line.getLimit());
        }
        return values;
    }

    /** Selects a child in the home's row. */
    private void pickChild(Activity home, int position) {
        HorizontalListView children = home.findViewById(R.id.hlv_child_list);
        // Goes through the host so that the list's item click handler runs, as on a real tap.
        host.tapItem(children, position);
    }

    /** Taps a class in the class picker; returns the screen it opens. */
    private Activity pickClass(String name) {
        // Reads the latest popup window; if two rows match, the last one wins, and no match fails
        // the assertion.
        View picker = popup();
        TextView found = null;
        ViewGroup list = picker.findViewById(R.id.ll_pop_parent_select_child_class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                found = (TextView) list.getChildAt(i);
            }
        }
        assertNotNull("class " + name, found);
        return host.tap(found);
    }

    /** The first text the screen shows that starts so. */
    private String firstText(Activity screen, String start) {
        // Texts are checked in host.screenTexts order, so the first match is the one shown first
        // in that order; the error lists every text.
        for (String text : host.screenTexts()) {
            if (text.startsWith(start)) {
                return text;
            }
        }
        throw new AssertionError("no text starting " + start + " on " + screen + ": " + host.screenTexts());
    }

    /** Opens the settings from the home's second tab. */
    private Activity settings(Activity home) {
        mine(home);
        return tap(home, R.id.ll_setting);
    }

    /** The shown text view with that text. */
    private static TextView shownText(Activity screen, String text) {
        // A depth-first search from the decor view that returns the first shown TextView whose
        // text matches exactly.
        TextView found = findText(screen.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, found);
        return found;
    }

    private static TextView findText(View view, String text) {
        // A hidden view hides its whole subtree, so the search never descends into it.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of a shared table of the server, read as the test's JSON objects. */
    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        // Each row is parsed again from its toString, so this relies on rows printing as JSON.
        for (Object row : server.tableRows(table)) {
            rows.add(new JsonParser().parse(row.toString()).getAsJsonObject());
        }
        return rows;
    }

    private String userId(String phone) {
        // The server's id for the phone; it matches messages and feedback to the test's own user.
        return (String) server.getUserDetail(phone).get("id");
    }

    /** The resource an image view shows, -1 for a picture from elsewhere (a file, the network). */
    private static int shownImage(Activity screen, int id) {
        // getCreatedFromResId gives the resource id a drawable was inflated from, or -1 when the
        // drawable did not come from a resource.
        return org.robolectric.Shadows.shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the home's second tab. */
    private void mine(Activity home) {
        ((TabLayout) home.findViewById(R.id.buttom_guide)).getTabAt(1).select();
        // Tab selection swaps fragments through the looper, so settle() lets the mine tab finish
        // loading.
        host.settle();
    }

    /** The content of the popup window showing last. */
    private View popup() {
        // Always the app's most recently shown popup window, whether or not it is still open.
        return org.robolectric.Shadows.shadowOf(host.app).getLatestPopupWindow().getContentView();
    }

    /** The app asked ARouter for that home: a route the build has no screen for shows up among the warnings. */
    private void assertHomeAsked(String path, Activity next) {
        // The check passes if any warning names the path in brackets; otherwise it passes only if
        // a non-parent home activity is on top.
        for (String warning : arouterWarnings.messages) {
            if (warning.contains("[" + path + "]")) {
                return;
            }
        }
        assertTrue("ARouter was not asked for " + path + ": " + arouterWarnings.messages + ", on top: " + next,
                next != null && next.getClass().getSimpleName().endsWith("HomeActivity") && !(next instanceof ParentHomeActivity));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The dialog shown so far that holds that view, or null. */
    private static Dialog shownWith(int id) {
        // Dialogs are checked in ShadowDialog's shown order, including ones already closed, and
        // the first that holds the view is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String tabText(TabLayout tabs, int index) {
        // Tabs use a custom view, so the title comes from its text view and not from the tab's own
        // text.
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tab_content_text)).getText().toString();
    }

    private static String childName(AdapterView<?> list, int position) {
        // getChildAt counts laid-out child views, not adapter positions, so this works for rows
        // visible from the start of the list.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_child_name)).getText().toString();
    }

    private static boolean underlined(AdapterView<?> list, int position) {
        return list.getChildAt(position).findViewById(R.id.view_item_child_practice_line).getVisibility() == View.VISIBLE;
    }

    private void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps an enabled view as the user does and runs until the app waits again; returns the screen on top. */
    private Activity tap(Activity screen, int id) {
        // Fails with the resource's entry name when the view is missing or disabled, so a tap
        // never silently does nothing.
        View view = screen.findViewById(id);
        assertNotNull(screen.getResources().getResourceEntryName(id) + " on " + screen, view);
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), view.isEnabled());
        return host.tap(view);
    }

    private SharedPreferences prefs() {
        // The same preferences file the app uses, named by Config.
        return host.app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE);
    }

    // ---- the stand-in server, called straight to set up an account ----

    private static String newPhone() {
        // nextInt(100000000) gives 0 to 99999999, and %08d pads it to eight digits, so 42 becomes
        // 13900000042, always eleven digits.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Signs a parent up (password pass1234) with a name, a sex and a province; returns the phone. */
    private String newParent(String name, int sex) {
        // Signs up through the same calls as the app: request an SMS code, read it back from the
        // server, register, log in, complete the profile, switch to PARENT and store a province.
        String phone = newPhone();
        call("GET", "sms?phoneNum=" + phone, null, null);
        JsonObject body = new JsonObject();
        body.addProperty("verifyCode", server.getSmsCode(phone));
        body.addProperty("password", "pass1234");
        body.addProperty("phoneNum", phone);
        call("POST", "user/register", body.toString(), null);
        String token = token(phone, "pass1234");
        JsonObject user = new JsonObject();
        user.addProperty("idNum", "");
        user.addProperty("username", name);
        user.addProperty("sex", sex);
        call("POST", "user/complete", user.toString(), token);
        call("PUT", "user/switch?clientType=" + APP_TYPE + "&role=PARENT", null, token);
        call("POST", "report/provinceRanked/insertUserSelectProvince?provinceId=8a106ed9624bd59801624bd5ce7d0021", "", token);
        return phone;
    }

    private String token(String phone, String password) {
        // An OAuth password grant with a fixed Basic client header; the envelope's data string is
        // the access token.
        String form = "grant_type=password&username=" + phone + "&password=" + password;
        String basic = "Basic " + Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
        return envelope(request("POST", "oauth/login", "application/x-www-form-urlencoded", form, basic)).get("data").getAsString();
    }

    /** A call that must succeed; returns the envelope's data. */
    private JsonObject call(String method, String path, String json, String token) {
        // The JSON content type is set only when there is a body, and a token becomes a Bearer
        // header.
        return envelope(request(method, path, json == null ? null : "application/json", json, token == null ? null : "Bearer " + token));
    }

    private static JsonObject envelope(String answer) {
        JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
        // Any code other than 200 fails the test, and the message holds the whole answer.
        assertEquals(answer, 200, json.get("code").getAsInt());
        return json;
    }

    private String request(String method, String path, String contentType, String body, String authorization) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            // Output is opened only for a body, so GET and PUT calls with a null body send none.
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection throws IOException here for an error status, and it is rethrown
            // with the method and path.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(method + " " + path, e);
        }
    }
}
