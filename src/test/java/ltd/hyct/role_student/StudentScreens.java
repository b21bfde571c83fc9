package ltd.hyct.role_student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.ProvinceEnum;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.musicapp.activity.LoginActivity;
import ltd.hyct.role_student.activity.StudentHomeActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the student tests share: users made on the stand-in server as the other roles' screens would
 * make them, the student's log-in to the home, and taps and reads on the screens as a user does.
 */
abstract class StudentScreens {

    private static final Random RANDOM = new Random();

    final AppHost host = new AppHost();
    final StubServer server = Backend.server();
    String phone;
    String token;

    @Before
    public void agreedToTheTerms() throws Exception {
        assertNotNull("the run starts the stand-in server", server);
        host.grantManifestPermissions();
        prefs().edit().putBoolean(SPEnum.FIRST_OPEN_AGREE.getKey(), true).commit();
    }

    // ---- users ----

    /** A new user with a name, a role and 浙江省 as province; returns its token. */
    String newUser(String role, String name) {
        String phone = newPhone();
        return newUser(phone, role, name);
    }

    String newUser(String phone, String role, String name) {
        call("GET", "sms?phoneNum=" + phone, null);
        JsonObject body = new JsonObject();
        body.addProperty("verifyCode", server.getSmsCode(phone));
        body.addProperty("password", "pass1234");
        body.addProperty("phoneNum", phone);
        post("user/register", body, null);
        String form = "grant_type=password&username=" + phone + "&password=pass1234";
        String basic = "Basic " + Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
        String token = envelope(request("POST", "oauth/login", "application/x-www-form-urlencoded", form, basic)).get("data").getAsString();
        JsonObject user = new JsonObject();
        user.addProperty("username", name);
        user.addProperty("sex", 1);
        post("user/complete", user, token);
        call("PUT", "user/switch?clientType=CLIENT_ID_music_assist_app&role=" + role, token);
        call("POST", "report/provinceRanked/insertUserSelectProvince?provinceId=" + ProvinceEnum.浙江省.getKey(), token);
        return token;
    }

    /** A new student logs in on the login screen and the app opens the student home. */
    Activity logInAsStudent(String name) {
        phone = newPhone();
        token = newUser(phone, "STUDENT", name);
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        type(login, ltd.hyct.musicapp.R.id.cet_phoneNumber, phone);
        type(login, ltd.hyct.musicapp.R.id.cet_password, "pass1234");
        Activity home = tap(login, ltd.hyct.musicapp.R.id.bt_login);
        assertTrue("the student home opens: " + home, home instanceof StudentHomeActivity);
        return home;
    }

    static String newPhone() {
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    String userId(String token) {
        return call("GET", "user/detail", token).getAsJsonObject().get("id").getAsString();
    }

    // ---- the screens ----

    void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps an enabled view as the user does and runs until the app waits again; returns the screen on top. */
    Activity tap(View view) {
        assertTrue("shown and enabled: " + view, view.isShown() && view.isEnabled());
        view.performClick();
        return host.settle();
    }

    Activity tap(Activity screen, int id) {
        return tap(screen.findViewById(id));
    }

    /** Taps the shown text on the top screen, its dialogs and popups. */
    Activity tap(String text) {
        return tap(shownText(text));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown text view with that text on the top screen, a dialog or a popup, scrolling lists down to it. */
    TextView shownText(String text) {
        for (View root : roots()) {
            TextView found = findText(root, text);
            List<RecyclerView> lists = new ArrayList<>();
            collectLists(root, lists);
            for (RecyclerView list : lists) {
                for (int i = 0; found == null && i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    host.settle();
                    found = findText(root, text);
                }
            }
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("shown: " + text + " in " + texts());
    }

    /** Every text shown on the top screen, its dialogs and its popups. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    /** The windows of the top screen, newest first: its popups and dialogs, then the screen itself. */
    List<View> roots() {
        View screen = host.current().getWindow().getDecorView();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> roots = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0 && !roots.contains(screen); i--) {
            if (windows.get(i).isShown() || windows.get(i) == screen) {
                roots.add(windows.get(i));
            }
        }
        return roots;
    }

    private static TextView findText(View view, String text) {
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

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void collectLists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView && view.isShown()) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    // ---- what the app stores ----

    SharedPreferences prefs() {
        return host.app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE);
    }

    Object pref(SPEnum key) {
        return prefs().getAll().get(key.getKey());
    }

    // ---- the stand-in server, called as another role's screens call it ----

    /** Calls an endpoint with query parameters only; returns the envelope's data. */
    JsonElement call(String method, String path, String token) {
        return envelope(request(method, path, null, "POST".equals(method) ? "" : null, token == null ? null : "Bearer " + token)).get("data");
    }

    JsonElement post(String path, JsonObject body, String token) {
        return envelope(request("POST", path, "application/json", body.toString(), token == null ? null : "Bearer " + token)).get("data");
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
}
