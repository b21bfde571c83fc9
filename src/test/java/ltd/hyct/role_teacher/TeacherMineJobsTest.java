/*
 * Drives the teacher's Mine tab and Settings screens through real activities under HostRunner.
 * Each test checks what the screens show and what the StubServer and the app's shared preferences
 * hold afterwards. aTeacher signs up a fresh phone number as a teacher before each test, and most
 * tests reach the Mine tab through mine(), which signs the app in with that token and launches it.
 * Server state such as VIP months is changed directly on the server, and a screen is then
 * re-entered so it reloads. The text, createdFrom and rows helpers read labels, drawable resource
 * ids and server table rows.
 */
package ltd.hyct.role_teacher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.host.Api;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.LoginActivity;
import ltd.hyct.musicapp.activity.ProvinceSelectActivity;
import ltd.hyct.role_parent.ParentHomeActivity;
import ltd.hyct.role_student.activity.StudentHomeActivity;
import ltd.hyct.role_teacher.activity.AboutUsActivity;
import ltd.hyct.role_teacher.activity.PublishAdviceActivity;
import ltd.hyct.role_teacher.activity.SettingActivity;
import ltd.hyct.role_teacher.activity.SettingTeacherHelpDetailActivity;
import ltd.hyct.role_teacher.activity.SettingTeacherHelpGuideActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher's Mine tab (profile, avatar, ID number, role switch) and
 * Settings (about, feedback, help, cache, province, the VIP row, role switch, log out) through the
 * real screens against the stand-in server. Every test signs up its own teacher.
 */
@RunWith(HostRunner.class)
public class TeacherMineJobsTest {

    /**
     * JUnit builds a new instance of the class for each test, so these fields start fresh every
     * time.
     */
    private final AppHost host = new AppHost();
    private final StubServer server = Backend.server();
    private final Api api = new Api();
    /**
     * Set in aTeacher and used both to sign the app in and to look the user up on the server.
     */
    private String phone;
    private String token;

    @Before
    public void aTeacher() throws Exception {
        // Granted before any activity starts, so screens that declare manifest permissions run
        // without a prompt.
        host.grantManifestPermissions();
        phone = Api.newPhone();
        // A new phone per test keeps each test's user, VIP state and role apart; the returned
        // token is what signInApp and later API calls use.
        token = api.signUp(phone, "陈静", "TEACHER");
    }

    /**
     * A new teacher is not VIP, so the join row shows and the logo is hidden. After the server
     * grants 12 months and the Mine tab is entered again, the two swap and USER_ART_VIP is stored
     * as true.
     */
    @Test
    public void mineShowsTheTeacherWithTheVipLogoOrTheJoinRowAndAPickedCroppedPictureBecomesTheAvatar() {
        Activity home = mine();
        assertTrue(host.screenTexts().contains("陈静老师"));
        assertTrue(home.findViewById(R.id.ll_teacher_join_vip).isShown());
        assertFalse(home.findViewById(R.id.iv_teacher_vip_logo).isShown());

        server.setVip(phone, 12);
        // Switching to the class tab and back is what makes the Mine tab show the new VIP state.
        host.tap(home.findViewById(R.id.ll_class));
        host.tap(home.findViewById(R.id.ll_mine));
        assertTrue(home.findViewById(R.id.iv_teacher_vip_logo).isShown());
        assertFalse(home.findViewById(R.id.ll_teacher_join_vip).isShown());
        assertTrue(Api.prefs(host.app).getBoolean(SPEnum.USER_ART_VIP.getKey(), false));

        // Tapping the avatar opens a picker dialog; choosing the photo list runs the pick and crop
        // through the host and uploads the result.
        host.tap(home.findViewById(R.id.circle_img));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_selec_photolist));
        // The user's image field holds the key of the uploaded file, and its bytes must decode to
        // a 200 by 200 bitmap.
        String image = (String) server.getUserDetail(phone).get("image");
        byte[] uploaded = server.getFileBytes(image);
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
        // The title label still shows the teacher's name with the 老师 suffix after the upload.
        assertEquals("陈静老师", ((TextView) home.findViewById(R.id.tv_position)).getText().toString());
    }

    /**
     * Three cases on one popup. Empty input is refused with a toast. 12345 fails the format check
     * and leaves the server's idNum empty. An 18-character number is stored, and the username
     * stays as it was at sign-up.
     */
    @Test
    public void anIdNumberIsRequiredCheckedByTheServerThenBound() {
        Activity home = mine();
        host.tap(home.findViewById(R.id.ll_base_message));
        View pop = host.popup();
        host.tap(pop.findViewById(R.id.btn_bind));
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((TextView) pop.findViewById(R.id.cet_id_card)).setText("12345");
        host.tap(pop.findViewById(R.id.btn_bind));
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.getUserDetail(phone).get("idNum"));

        ((TextView) pop.findViewById(R.id.cet_id_card)).setText("33010619900101123X");
        host.tap(pop.findViewById(R.id.btn_bind));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("33010619900101123X", server.getUserDetail(phone).get("idNum"));
        assertEquals("陈静", server.getUserDetail(phone).get("username"));

        // Reopening the popup shows the bound number already filled in.
        host.tap(home.findViewById(R.id.ll_base_message));
        assertEquals("33010619900101123X", ((TextView) host.popup().findViewById(R.id.cet_id_card)).getText().toString());
    }

    /**
     * Confirming with no role picked only shows a toast and leaves currentRole at TEACHER. Picking
     * the student icon swaps it to its checked drawable, while the parent icon keeps its unchecked
     * one.
     */
    @Test
    public void switchingRoleFromMineNeedsAPickThenOpensTheStudentHome() {
        Activity home = mine();
        host.tap(home.findViewById(R.id.btn_change_role));
        View pop = host.popup();
        assertEquals("学生", ((TextView) pop.findViewById(R.id.tv_role_student)).getText().toString());
        host.tap(pop.findViewById(R.id.btn_change_role_sure));
        assertEquals("请选择身份!", ShadowToast.getTextOfLatestToast());
        assertEquals("TEACHER", server.getUserDetail(phone).get("currentRole"));

        host.tap(pop.findViewById(R.id.iv_role_student));
        assertEquals(R.mipmap.icon_role_check_student_male, createdFrom(pop.findViewById(R.id.iv_role_student)));
        assertEquals(R.mipmap.icon_role_uncheck_parent_male, createdFrom(pop.findViewById(R.id.iv_role_parent)));
        // host.tap returns the activity that is current after the tap. The switch updates both the
        // server and the USER_ROLE preference, opens the student home and finishes the teacher
        // home.
        Activity next = host.tap(pop.findViewById(R.id.btn_change_role_sure));
        assertEquals("切换身份成功", ShadowToast.getTextOfLatestToast());
        assertEquals("STUDENT", server.getUserDetail(phone).get("currentRole"));
        assertEquals("STUDENT", Api.prefs(host.app).getString(SPEnum.USER_ROLE.getKey(), ""));
        assertTrue(String.valueOf(next), next instanceof StudentHomeActivity);
        assertTrue(home.isFinishing());
    }

    /**
     * A teacher who is not VIP sees no VIP row in Settings.
     */
    @Test
    public void settingsShowAboutTakeFeedbackWithAnEmailAndShowTheFiveHelpTopics() throws Exception {
        Activity settings = host.tap(mine().findViewById(R.id.ll_setting));
        assertTrue(settings instanceof SettingActivity);
        assertFalse(settings.findViewById(R.id.ll_activity_setting_teacher_vip).isShown());

        Activity about = host.tap(settings.findViewById(R.id.ll_about_us));
        assertTrue(about instanceof AboutUsActivity);
        // The about screen's version line is built from the installed package's versionName.
        assertTrue(host.screenTexts().contains("当前版本:V" + host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName));
        // Finishing, then settling, returns to Settings before the next row is tapped.
        about.finish();
        host.settle();

        Activity advice = host.tap(settings.findViewById(R.id.ll_deliver_recomment));
        assertTrue(advice instanceof PublishAdviceActivity);
        View commit = advice.findViewById(R.id.btn_commit);
        ((TextView) advice.findViewById(R.id.et_advice)).setText("希望增加更多视唱题");
        // The commit button stays disabled while only the advice text is filled in.
        assertFalse(commit.isEnabled());
        ((TextView) advice.findViewById(R.id.et_email)).setText("chenjing@");
        host.tap(commit);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        ((TextView) advice.findViewById(R.id.et_email)).setText("chenjing@example.com");
        // With a valid email the form submits and closes back to the same Settings instance, and
        // the last feedback row holds both fields.
        assertSame(settings, host.tap(commit));
        assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject feedback = rows("feedback").get(rows("feedback").size() - 1);
        assertEquals("希望增加更多视唱题", feedback.get("content").getAsString());
        assertEquals("chenjing@example.com", feedback.get("email").getAsString());

        Activity help = host.tap(settings.findViewById(R.id.ll_help_us));
        assertTrue(help instanceof SettingTeacherHelpGuideActivity);
        LinearLayout topics = help.findViewById(R.id.ll_activity_teacher_setting_help_guide_content);
        int[] images = {R.mipmap.teacher_help1, R.mipmap.teacher_help2, R.mipmap.teacher_help3, R.mipmap.teacher_help4, R.mipmap.teacher_help5};
        // Only children of the guide layout that contain the topic label count as topics; any
        // other child is skipped.
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < topics.getChildCount(); i++) {
            TextView topic = topics.getChildAt(i).findViewById(R.id.tv_item_activity_teacher_setting_help_guide);
            if (topic != null) {
                rows.add(topic);
            }
        }
        assertEquals(5, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Topic i must open a detail screen showing help image i, in the order of the images
            // array.
            Activity detail = host.tap(rows.get(i));
            assertTrue(detail instanceof SettingTeacherHelpDetailActivity);
            assertEquals(images[i], createdFrom(detail.findViewById(R.id.riv_activity_teacher_setting_help_detail)));
            detail.finish();
            host.settle();
        }
    }

    /**
     * A 6-month VIP sees its cycle and end date. The expected date is the first ten characters of
     * endTime from getUserVipDetail, followed by 到期.
     */
    @Test
    public void settingsShowAVipsCycleAndEndClearTheCacheChangeTheProvinceAndLogOut() throws Exception {
        server.setVip(phone, 6);
        Activity settings = host.tap(mine().findViewById(R.id.ll_setting));
        assertTrue(settings.findViewById(R.id.ll_activity_setting_teacher_vip).isShown());
        assertEquals("会员(6个月)", text(settings, R.id.tv_activity_teacher_setting_vip_cycle));
        String end = ((String) new JsonParser().parse(api.call("POST", "user/vip/getUserVipDetail?type=senior", token, null).toString())
                .getAsJsonObject().getAsJsonObject("data").get("endTime").getAsString()).substring(0, 10);
        assertEquals(end + "到期", text(settings, R.id.tv_activity_teacher_setting_vip_end_time));

        // 2048 zero bytes written into the image cache should read as 2.00KB. The size is checked
        // on a freshly opened Settings, so the screen is finished and opened again from the Mine
        // screen now current.
        Files.write(new File(FileManager.PATH_图片缓存, "cached.png").toPath(), new byte[2048]);
        settings.finish();
        settings = host.tap(host.current().findViewById(R.id.ll_setting));
        assertEquals("2.00KB", text(settings, R.id.tv_cache_size));
        host.tap(settings.findViewById(R.id.ll_clear_cache));
        // Polls every 20 ms for up to ten seconds, settling each time, until the 清除完成 toast
        // appears; only then is the size checked for 0B.
        for (long stop = System.currentTimeMillis() + 10000; !"清除完成".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < stop; Thread.sleep(20)) {
            host.settle();
        }
        assertEquals("0B", text(settings, R.id.tv_cache_size));

        // The province row starts at 浙江省. Picking 江苏省 and confirming returns to the same Settings,
        // which then shows the new name.
        assertEquals("浙江省", text(settings, R.id.tv_activity_teacher_setting_province));
        Activity province = host.tap(settings.findViewById(R.id.ll_province_select));
        assertTrue(province instanceof ProvinceSelectActivity);
        host.tap(host.shownText(province.getWindow().getDecorView(), "江苏省"));
        assertSame(settings, host.tap(province.findViewById(R.id.tv_activity_province_select)));
        assertEquals("江苏省", text(settings, R.id.tv_activity_teacher_setting_province));

        // Logging out through the confirm popup lands on LoginActivity. AUTHORIZATION is left as
        // an empty string, not removed: with the null default, a missing key would fail the
        // assert.
        host.tap(settings.findViewById(R.id.tv_exit_login));
        host.tap(host.popup().findViewById(R.id.btn_layout_logout_sure));
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals("", Api.prefs(host.app).getString(SPEnum.AUTHORIZATION.getKey(), null));
    }

    /**
     * The same role rule from the Settings row. No pick gives a toast; picking the parent icon
     * switches the server role to PARENT and opens the parent home.
     */
    @Test
    public void switchingRoleFromSettingsNeedsAPickThenOpensTheParentHome() {
        Activity settings = host.tap(mine().findViewById(R.id.ll_setting));
        host.tap(settings.findViewById(R.id.ll_activity_setting_teacher_switch_role));
        View pop = host.popup();
        host.tap(pop.findViewById(R.id.btn_change_role_sure));
        assertEquals("请选择身份!", ShadowToast.getTextOfLatestToast());
        host.tap(pop.findViewById(R.id.iv_role_parent));
        Activity next = host.tap(pop.findViewById(R.id.btn_change_role_sure));
        assertEquals("切换身份成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PARENT", server.getUserDetail(phone).get("currentRole"));
        assertTrue(String.valueOf(next), next instanceof ParentHomeActivity);
    }

    // ---- the screens ----

    /** The app started as the signed-in teacher starts it, on its Mine tab. */
    private Activity mine() {
        // Writes the session for this phone and token, so launch opens straight on the teacher
        // home; the assert message names whichever activity opened instead.
        Api.signInApp(host.app, phone, token, "TEACHER");
        Activity home = host.launch();
        assertTrue(String.valueOf(home), home instanceof TeacherHomeActivity);
        // Every caller expects the Mine tab to be showing when this returns.
        host.tap(home.findViewById(R.id.ll_mine));
        return home;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id Robolectric recorded for the drawable an ImageView shows, so tests
     * compare pictures by resource and not by pixels.
     */
    private static int createdFrom(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each server table row is a JSON string; they are parsed in the order tableRows returns them.
     */
    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (String row : server.tableRows(table)) {
            rows.add(new JsonParser().parse(row).getAsJsonObject());
        }
        return rows;
    }
}
