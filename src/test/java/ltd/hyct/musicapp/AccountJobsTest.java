/*
 * Drives the login, register, reset-password, role and province screens by typing into fields and
 * tapping through AppHost. Each check looks at the toast, the stub server's records and the stored
 * preferences. Accounts are set up by calling the server over HTTP directly (register, call, get),
 * so each test reaches the screen under test quickly. tap returns whichever activity ends on top,
 * and asserts use it to tell a move from a stay. The server is shared for the whole run and never
 * reset, so each test works with its own random phone number.
 */
package ltd.hyct.musicapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.ProvinceEnum;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.LoginActivity;
import ltd.hyct.musicapp.activity.ProvinceSelectActivity;
import ltd.hyct.musicapp.activity.RegisterActivity;
import ltd.hyct.musicapp.activity.ResetPasswordActivity;
import ltd.hyct.musicapp.activity.RoleSelectActivity;
import ltd.hyct.musicapp.activity.SetPasswordActivity;
import ltd.hyct.role_teacher.TeacherHomeActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The account jobs through the real screens against the running stand-in server — log in,
 * register, reset a password, choose role and province, and a session the server ends. (The agreement
 * dialog is covered by StartJobsTest.) Every test signs up its own phone number, since the server lives
 * for the whole run.
 */
@RunWith(HostRunner.class)
public class AccountJobsTest {

    /**
     * Shared by all tests, it gives the random digits of each phone number.
     */
    private static final Random RANDOM = new Random();

    private final AppHost host = new AppHost();
    private final StubServer server = Backend.server();

    @Before
    public void signedOutUserWhoAcceptedTheAgreement() throws Exception {
        assertNotNull("the run starts the stand-in server", server);
        host.grantManifestPermissions();
        // Storing the accepted agreement means no screen opens with the agreement dialog first.
        prefs().edit().putBoolean(SPEnum.FIRST_OPEN_AGREE.getKey(), true).commit();
    }

    @Test
    public void logInChecksPhoneAndPasswordThenStoresTheUserAndAsksForARole() throws Exception {
        String phone = newPhone();
        register(phone, "pass1234");
        Activity login = host.start(new Intent(host.app, LoginActivity.class));

        // Dropping the first digit leaves ten digits, which the login screen rejects with a format
        // toast.
        type(login, R.id.cet_phoneNumber, phone.substring(1));
        type(login, R.id.cet_password, "pass1234");
        tap(login, R.id.bt_login);
        assertEquals("手机号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());

        type(login, R.id.cet_phoneNumber, phone);
        type(login, R.id.cet_password, "pass12345");
        // A wrong password keeps the login screen on top and stores no token.
        assertSame(login, tap(login, R.id.bt_login));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(pref(SPEnum.AUTHORIZATION));

        type(login, R.id.cet_password, "pass1234");
        assertTrue(tap(login, R.id.bt_login) instanceof RoleSelectActivity);
        assertTrue(login.isFinishing());
        Map<String, Object> user = server.getUserDetail(phone);
        // The stored token really authenticates: user/detail called with it answers with the same
        // phone.
        assertEquals(phone, get("user/detail", (String) pref(SPEnum.AUTHORIZATION)).get("phone").getAsString());
        assertEquals(phone, pref(SPEnum.USER_PHONE));
        assertEquals(user.get("id"), pref(SPEnum.USER_ID));
        // A new account's stored defaults are an empty name and role, sex 1 and no VIP, each
        // checked with its stored type.
        assertEquals("", pref(SPEnum.USER_NAME));
        assertEquals(1, pref(SPEnum.USER_SEX));
        assertEquals("", pref(SPEnum.USER_ROLE));
        assertEquals(false, pref(SPEnum.USER_ART_VIP));
        // The server must hold a "senior" login log entry for this user id.
        assertTrue(loggedIn(user.get("id")));
    }

    @Test
    public void logInOpensTheProvincePickerThenAsksForTheRoleHomeOnceTheServerHoldsAProvince() throws Exception {
        String phone = newPhone();
        String token = register(phone, "pass1234");
        // The role is set on the server with no province yet, so this login lands on the
        // first-time province picker.
        call("PUT", "user/switch?clientType=CLIENT_ID_music_assist_app&role=TEACHER", token);

        Activity next = logIn(phone, "pass1234");
        assertTrue(next instanceof ProvinceSelectActivity);
        assertEquals("进入首页", text(next, R.id.tv_activity_province_select));
        assertEquals("TEACHER", pref(SPEnum.USER_ROLE));

        // Once the server holds Hubei and the account is made VIP, a second login skips the picker
        // and goes straight to the teacher home.
        call("POST", "report/provinceRanked/insertUserSelectProvince?provinceId=" + ProvinceEnum.湖北省.getKey(), token);
        server.setVip(phone, 12);
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        type(login, R.id.cet_phoneNumber, phone);
        type(login, R.id.cet_password, "pass1234");
        assertTrue(tap(login, R.id.bt_login) instanceof TeacherHomeActivity);
        assertTrue(login.isFinishing());
        assertEquals("湖北省", pref(SPEnum.USER_PROVINCE));
        assertEquals(ProvinceEnum.湖北省.getKey(), pref(SPEnum.USER_PROVINCE_ID));
        assertEquals(true, pref(SPEnum.USER_ART_VIP));
    }

    @Test
    public void registerSendsACodeWithAMinuteCountdownThenCreatesTheAccountAndSignsIn() {
        String phone = newPhone();
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        Activity register = tap(login, R.id.tv_register);
        assertTrue(register instanceof RegisterActivity);

        type(register, R.id.cet_phoneNumber, phone);
        final TextView getCode = register.findViewById(R.id.bt_getVerificationCode);
        final List<String> labels = new ArrayList<>();
        getCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A countdown label is tagged when the button is enabled at that moment, so the
                // untagged expected list proves the button stays disabled until "重新获取".
                labels.add(s.toString().endsWith("秒后重发") && getCode.isEnabled() ? s + " (enabled)" : s.toString());
            }
        });
        // The tap runs the app until it waits again, so the whole countdown plays out inside it
        // and at least 60000 ms of uptime must pass.
        long sent = SystemClock.uptimeMillis();
        tap(register, R.id.bt_getVerificationCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        List<String> countdown = new ArrayList<>();
        // Expected labels run 60秒后重发 down to 1秒后重发, then 重新获取: 61 labels in all.
        for (int second = 60; second > 0; second--) {
            countdown.add(second + "秒后重发");
        }
        countdown.add("重新获取");
        assertEquals(countdown, labels);
        assertTrue(getCode.isEnabled());
        assertTrue(SystemClock.uptimeMillis() - sent >= 60000);
        String code = server.getSmsCode(phone);
        assertNotNull(code);

        // A code of spaces counts as empty.
        type(register, R.id.cet_verificationCode, "  ");
        assertSame(register, tap(register, R.id.bt_next));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.cet_verificationCode, code);
        Activity setPassword = tap(register, R.id.bt_next);
        assertTrue(setPassword instanceof SetPasswordActivity);

        type(setPassword, R.id.cet_setPassword, "   ");
        assertSame(setPassword, tap(setPassword, R.id.bt_register));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A blank password must not create the account on the server.
        assertNull(server.getUserDetail(phone));

        type(setPassword, R.id.cet_setPassword, "pass5678");
        assertTrue(tap(setPassword, R.id.bt_register) instanceof RoleSelectActivity);
        // Both the register and set-password screens close once the account exists.
        assertTrue(register.isFinishing() && setPassword.isFinishing());
        Map<String, Object> user = server.getUserDetail(phone);
        assertEquals(user.get("id"), pref(SPEnum.USER_ID));
        assertEquals(user.get("id"), get("user/detail", (String) pref(SPEnum.AUTHORIZATION)).get("id").getAsString());
    }

    @Test
    public void resetPasswordWithACodeThenOnlyTheNewPasswordLogsIn() throws Exception {
        String phone = newPhone();
        register(phone, "old12345");
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        Activity reset = tap(login, R.id.tv_forgetPassword);
        assertTrue(reset instanceof ResetPasswordActivity);

        type(reset, R.id.cet_phoneNumber, phone);
        tap(reset, R.id.bt_getVerificationCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.cet_verificationCode, server.getSmsCode(phone));
        type(reset, R.id.cet_reSetPassword, "new12345");
        Activity next = tap(reset, R.id.bt_comfirm);
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(next instanceof LoginActivity);
        assertTrue(reset.isFinishing());

        type(next, R.id.cet_phoneNumber, phone);
        type(next, R.id.cet_password, "old12345");
        assertSame(next, tap(next, R.id.bt_login));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        type(next, R.id.cet_password, "new12345");
        assertTrue(tap(next, R.id.bt_login) instanceof RoleSelectActivity);
    }

    @Test
    public void roleSexAndNameGoToTheServerThenTheFirstProvincePickerOpens() throws Exception {
        String phone = newPhone();
        // The register token and phone are stored as a login would store them, skipping the login
        // screen.
        signIn(phone, register(phone, "pass1234"));
        Activity roles = host.start(new Intent(host.app, RoleSelectActivity.class));

        host.tap(roles.findViewById(R.id.rl_studentSole));
        host.tap(roles.findViewById(R.id.rb_female));
        type(roles, R.id.cet_studentName, "李小红");
        Activity next = tap(roles, R.id.bt_start);

        assertTrue(next instanceof ProvinceSelectActivity);
        assertEquals("进入首页", text(next, R.id.tv_activity_province_select));
        Map<String, Object> user = server.getUserDetail(phone);
        assertEquals("李小红", user.get("username"));
        // The server stores female as sex 0.
        assertEquals(0, user.get("sex"));
        assertEquals("STUDENT", user.get("currentRole"));
        assertEquals("STUDENT", pref(SPEnum.USER_ROLE));
        // 性别按 int 存，与其他读写处一致
        assertEquals(0, pref(SPEnum.USER_SEX));
    }

    @Test
    public void theFirstProvinceIsRequiredConfirmedOnBackAndStored() throws Exception {
        String phone = newPhone();
        String token = register(phone, "pass1234");
        call("PUT", "user/switch?clientType=CLIENT_ID_music_assist_app&role=PARENT", token);
        signIn(phone, token);
        // The stored role matches the server's PARENT role, and after the pick the test expects
        // the parent home.
        prefs().edit().putString(SPEnum.USER_ROLE.getKey(), "PARENT").commit();
        // Opens the picker by its ARouter path as a first-time pick, and settle returns the screen
        // on top.
        ARouter.getInstance().build("/app/province").withBoolean("isFirst", true).navigation();
        Activity province = host.settle();
        assertTrue(province instanceof ProvinceSelectActivity);

        // Confirming with no choice keeps the picker, shows a toast and leaves the server's
        // province empty.
        assertSame(province, tap(province, R.id.tv_activity_province_select));
        assertEquals("请选择所在省份", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.getProvinceId(phone));

        // Back opens a leave/stay dialog instead of closing the picker, and tapping its cancel
        // button keeps the picker.
        province.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertTrue(host.screenTexts().containsAll(Arrays.asList("是否放弃选择省份", "下次进入系统仍需要选择所在省份", "离开", "留下")));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertSame(province, host.tap(confirm.findViewById(R.id.btn_layout_logout_cancel)));
        assertFalse(confirm.isShowing());

        // The province list may need scrolling before the 浙江省 row is shown.
        host.tap(shownText(province, "浙江省"));
        tap(province, R.id.tv_activity_province_select);
        assertEquals(ProvinceEnum.浙江省.getKey(), server.getProvinceId(phone));
        assertEquals("浙江省", pref(SPEnum.USER_PROVINCE));
        assertEquals(ProvinceEnum.浙江省.getKey(), pref(SPEnum.USER_PROVINCE_ID));
        assertTrue(province.isFinishing());
        assertTrue(host.current() instanceof ltd.hyct.role_parent.ParentHomeActivity);
    }

    @Test
    public void aSessionTheServerEndedClearsTheTokenAndOpensLogin() throws Exception {
        String phone = newPhone();
        signIn(phone, register(phone, "pass1234"));
        Activity roles = host.start(new Intent(host.app, RoleSelectActivity.class));
        // One token is revoked, the one issued by register, so the next request from the app finds
        // its session ended.
        assertEquals(1, server.revokeTokens(phone));

        host.tap(roles.findViewById(R.id.rl_parentSole));
        type(roles, R.id.cet_parentName, "王芳");
        // The request fails on the ended session, so the app stores an empty token (not a missing
        // key) and opens login. The role never reaches the server.
        assertTrue(tap(roles, R.id.bt_start) instanceof LoginActivity);
        assertTrue(roles.isFinishing());
        assertEquals("", pref(SPEnum.AUTHORIZATION));
        assertEquals("", server.getUserDetail(phone).get("currentRole"));
    }

    // ---- the screens ----

    private void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps an enabled view as the user does and runs until the app waits again; returns the screen on top. */
    private Activity tap(Activity screen, int id) {
        // Checking enabled first makes the test fail on a disabled button and name its resource,
        // instead of tapping it.
        View view = screen.findViewById(id);
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), view.isEnabled());
        return host.tap(view);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The shown text view with that text, scrolling the screen's lists down to it when needed. */
    private TextView shownText(Activity screen, String text) {
        // The whole window is searched first. Then each RecyclerView is scrolled one position at a
        // time, settling so the new rows are bound, until the text shows.
        View root = screen.getWindow().getDecorView();
        TextView found = findText(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(root, lists);
        for (RecyclerView list : lists) {
            // found is in the loop condition, so scrolling stops in every list once the text is
            // found.
            for (int i = 0; found == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                host.settle();
                found = findText(root, text);
            }
        }
        assertNotNull("shown: " + text, found);
        return found;
    }

    private static TextView findText(View view, String text) {
        // A hidden view's whole subtree is skipped, so only text the user could see matches.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    private static void collectLists(View view, List<RecyclerView> lists) {
        // A RecyclerView's own children are not searched for nested lists.
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** Logs in on the login screen with a right password; returns the screen the app goes on to. */
    private Activity logIn(String phone, String password) {
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        type(login, R.id.cet_phoneNumber, phone);
        type(login, R.id.cet_password, password);
        return tap(login, R.id.bt_login);
    }

    // ---- what the app stores ----

    private SharedPreferences prefs() {
        return host.app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE);
    }

    /** The stored value as it is, type included. */
    private Object pref(SPEnum key) {
        // getAll keeps the stored type, so 1 and "1" differ, and a missing key gives null.
        return prefs().getAll().get(key.getKey());
    }

    private void signIn(String phone, String token) {
        prefs().edit().putString(SPEnum.USER_PHONE.getKey(), phone).putString(SPEnum.AUTHORIZATION.getKey(), token).commit();
    }

    // ---- the stand-in server, called straight to set up an account ----

    private static String newPhone() {
        // "139" plus eight zero-padded digits, e.g. nextInt 4521 gives 13900004521, always 11
        // digits.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Signs the phone up with an SMS code and returns a token of it. */
    private String register(String phone, String password) {
        // The sms request makes the server issue a code, which getSmsCode then reads back.
        call("GET", "sms?phoneNum=" + phone, null);
        JsonObject body = new JsonObject();
        body.addProperty("verifyCode", server.getSmsCode(phone));
        body.addProperty("password", password);
        body.addProperty("phoneNum", phone);
        envelope(request("POST", "user/register", "application/json", body.toString(), null));
        // Only the password is URL-encoded, because the phone is digits only.
        String form = "grant_type=password&username=" + phone + "&password=" + encode(password);
        String basic = "Basic " + Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
        // The login answer's data field is the access token.
        return envelope(request("POST", "oauth/login", "application/x-www-form-urlencoded", form, basic)).get("data").getAsString();
    }

    private JsonObject get(String path, String token) {
        return envelope(request("GET", path, null, null, "Bearer " + token)).getAsJsonObject("data");
    }

    private void call(String method, String path, String token) {
        // A POST gets an empty body, so a zero-length request body is written. Other methods send
        // none.
        envelope(request(method, path, null, "POST".equals(method) ? "" : null, token == null ? null : "Bearer " + token));
    }

    private boolean loggedIn(Object userId) {
        for (String[] log : server.getLoginLogs()) {
            if (log[0].equals(userId) && "senior".equals(log[1])) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject envelope(String answer) {
        JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
        // Any code other than 200 in the JSON answer fails the test, with the whole answer as the
        // message.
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
            // getInputStream throws on an HTTP error status, and that is reported with the method
            // and path.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read gives -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(method + " " + path, e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
