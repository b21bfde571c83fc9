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

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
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
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.LoginActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 8: the parent's jobs through the real screens from the parent home, which the app reaches
 * by logging in as a parent, against the stand-in server. The seeded parent 13900000020 has three
 * children (王小明 in two classes, 刘小红 in one, 张小刚 in none) with a term of records; tests that
 * change a parent sign up their own.
 */
@RunWith(HostRunner.class)
public class ParentJobsTest {

    private static final Random RANDOM = new Random();
    private static final String APP_TYPE = "CLIENT_ID_music_assist_app";
    private static final String SEEDED_PARENT = "13900000020";

    private final AppHost host = new AppHost();
    private final StubServer server = Backend.server();
    private final List<String> arouterWarnings = new ArrayList<>();

    @Before
    public void agreedAndGranted() throws Exception {
        assertNotNull("the run starts the stand-in server", server);
        host.grantManifestPermissions();
        prefs().edit().putBoolean(SPEnum.FIRST_OPEN_AGREE.getKey(), true).commit();
        ARouter.setLogger(new WarningRecorder());
    }

    @After
    public void restoreArouterLogger() {
        ARouter.setLogger(ARouter.logger);
    }

    @Test
    public void theHomeOpensOnLogInWithItsTwoTabsAndDownloadsANewerVersion() throws Exception {
        String url = server.getBaseUrl() + "files/README.txt";
        server.setAppVersion(APP_TYPE, 2, "修复了若干问题", url);
        try {
            Activity home = logIn(newParent("赵敏", 0), "pass1234");
            assertTrue(home instanceof ParentHomeActivity);
            TabLayout tabs = home.findViewById(R.id.buttom_guide);
            assertEquals(2, tabs.getTabCount());
            assertEquals("首页", tabText(tabs, 0));
            assertEquals("我的", tabText(tabs, 1));
            assertTrue(host.screenTexts().contains("修复了若干问题"));

            ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
            Dialog progress = null;
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                host.settle();
                progress = shownWith(R.id.tv_show_progress);
                if (progress != null && "下载完成".contentEquals(((TextView) progress.findViewById(R.id.tv_show_progress)).getText())) {
                    break;
                }
            }
            assertEquals("下载完成", ((TextView) progress.findViewById(R.id.tv_show_progress)).getText().toString());
            assertFalse(progress.isShowing());
            assertArrayEquals(server.getFileBytes(url), Files.readAllBytes(new File(FileManager.UPDATEFILE).toPath()));
        } finally {
            server.setAppVersion(APP_TYPE, 1, "", "");
        }
    }

    @Test
    public void theChildrenRowSelectsTheFirstChildAndATappedOneAndANewParentSeesNone() throws Exception {
        Activity home = logIn(newParent("孙丽", 0), "pass1234");
        assertTrue(home.findViewById(R.id.ll_have_no_child).isShown());
        assertFalse(home.findViewById(R.id.ll_have_child).isShown());

        home = logIn(SEEDED_PARENT, "123456");
        HorizontalListView children = home.findViewById(R.id.hlv_child_list);
        assertTrue(children.isShown());
        assertEquals(3, children.getAdapter().getCount());
        assertEquals("王小明", childName(children, 0));
        assertTrue(underlined(children, 0));
        assertFalse(underlined(children, 1));

        children.performItemClick(children.getChildAt(1), 1, 1);
        host.settle();
        assertFalse(underlined(children, 0));
        assertTrue(underlined(children, 1));
        Activity report = tap(home, R.id.rl_class_item_bg);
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

        tap(home, R.id.iv_header);
        shownWith(R.id.tv_selec_photolist).findViewById(R.id.tv_selec_photolist).performClick();
        host.settle();
        String image = (String) server.getUserDetail(phone).get("image");
        android.graphics.Bitmap avatar = android.graphics.BitmapFactory.decodeByteArray(server.getFileBytes(image), 0, server.getFileBytes(image).length);
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
    }

    @Test
    public void switchingRoleFromMineNeedsAPickThenStoresTheRoleAndAsksForItsHome() throws Exception {
        String phone = newParent("吴刚", 1);
        Activity home = logIn(phone, "pass1234");
        mine(home);
        tap(home, R.id.btn_change_role);
        View popup = popup();
        popup.findViewById(R.id.btn_change_role_sure).performClick();
        assertEquals("请选择身份!", ShadowToast.getTextOfLatestToast());
        assertEquals("PARENT", server.getUserDetail(phone).get("currentRole"));

        popup.findViewById(R.id.iv_role_teacher).performClick();
        popup.findViewById(R.id.btn_change_role_sure).performClick();
        Activity next = host.settle();
        assertEquals("切换身份成功", ShadowToast.getTextOfLatestToast());
        assertEquals("TEACHER", server.getUserDetail(phone).get("currentRole"));
        assertEquals("TEACHER", prefs().getString(SPEnum.USER_ROLE.getKey(), ""));
        assertHomeAsked("/home2/teacher", next);
    }

    // ---- the screens ----

    /** Logs in on the login screen; returns the screen the app goes on to. */
    private Activity logIn(String phone, String password) {
        prefs().edit().clear().putBoolean(SPEnum.FIRST_OPEN_AGREE.getKey(), true).commit();
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        type(login, ltd.hyct.musicapp.R.id.cet_phoneNumber, phone);
        type(login, ltd.hyct.musicapp.R.id.cet_password, password);
        return tap(login, ltd.hyct.musicapp.R.id.bt_login);
    }

    /** Opens the home's second tab. */
    private void mine(Activity home) {
        ((TabLayout) home.findViewById(R.id.buttom_guide)).getTabAt(1).select();
        host.settle();
    }

    /** The content of the popup window showing last. */
    private View popup() {
        return org.robolectric.Shadows.shadowOf(host.app).getLatestPopupWindow().getContentView();
    }

    /** The app asked ARouter for that home: a route the build has no screen for shows up among the warnings. */
    private void assertHomeAsked(String path, Activity next) {
        for (String warning : arouterWarnings) {
            if (warning.contains("[" + path + "]")) {
                return;
            }
        }
        assertTrue("ARouter was not asked for " + path + ": " + arouterWarnings + ", on top: " + next,
                next != null && next.getClass().getSimpleName().endsWith("HomeActivity") && !(next instanceof ParentHomeActivity));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The dialog shown so far that holds that view, or null. */
    private static Dialog shownWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String tabText(TabLayout tabs, int index) {
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tab_content_text)).getText().toString();
    }

    private static String childName(AdapterView<?> list, int position) {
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
        View view = screen.findViewById(id);
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), view.isEnabled());
        view.performClick();
        return host.settle();
    }

    private SharedPreferences prefs() {
        return host.app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE);
    }

    // ---- the stand-in server, called straight to set up an account ----

    private static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Signs a parent up (password pass1234) with a name, a sex and a province; returns the phone. */
    private String newParent(String name, int sex) {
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
        String form = "grant_type=password&username=" + phone + "&password=" + password;
        String basic = "Basic " + Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
        return envelope(request("POST", "oauth/login", "application/x-www-form-urlencoded", form, basic)).get("data").getAsString();
    }

    /** A call that must succeed; returns the envelope's data. */
    private JsonObject call(String method, String path, String json, String token) {
        return envelope(request(method, path, json == null ? null : "application/json", json, token == null ? null : "Bearer " + token));
    }

    private static JsonObject envelope(String answer) {
        JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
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
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(method + " " + path, e);
        }
    }

    /** Keeps ARouter's warnings, among them the routes it found no screen for. */
    private final class WarningRecorder implements ILogger {
        @Override
        public void showLog(boolean isShowLog) {
        }

        @Override
        public void showStackTrace(boolean isShowStackTrace) {
        }

        @Override
        public void debug(String tag, String message) {
        }

        @Override
        public void info(String tag, String message) {
        }

        @Override
        public void warning(String tag, String message) {
            arouterWarnings.add(message);
        }

        @Override
        public void error(String tag, String message) {
        }

        @Override
        public void error(String tag, String message, Throwable e) {
        }

        @Override
        public void monitor(String message) {
        }

        @Override
        public boolean isMonitorMode() {
            return false;
        }

        @Override
        public String getDefaultTag() {
            return "ARouter";
        }
    }
}
