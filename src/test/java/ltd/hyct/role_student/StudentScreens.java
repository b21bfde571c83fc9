/*
 * Base class that the student tests share: one app host, the server, an Api client, and the phone
 * and token of the student that the current test signed up. signUpStudent fills those two fields,
 * so it must run before logIn with that phone or before userId(token). Users of other roles get
 * only a token, from newUser. The screen helpers search the top activity and any popups or dialogs
 * over it, newest window first, and every tap first asserts that the view is shown. The preference
 * helpers read what the app stored, and the server helpers return only the data member of each
 * response.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.host.Api;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.musicapp.activity.LoginActivity;
import ltd.hyct.role_student.activity.StudentHomeActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the student tests share: users made on the stand-in server as the other roles' screens would
 * make them, the student's log-in to the home, and taps and reads on the screens as a user does.
 */
abstract class StudentScreens {

    final AppHost host = new AppHost();
    final StubServer server = Backend.server();
    final Api api = new Api();
    String phone;
    String token;

    @Before
    public void agreedToTheTerms() throws Exception {
        // If Backend.server() gave null, every test stops here with this message instead of
        // failing later.
        assertNotNull("the run starts the stand-in server", server);
        host.grantManifestPermissions();
        // The first-open agreement is committed before any screen starts, so the app starts as if
        // the terms were already agreed.
        prefs().edit().putBoolean(SPEnum.FIRST_OPEN_AGREE.getKey(), true).commit();
    }

    // ---- users ----

    /** A new student logs in on the login screen and the app opens the student home. */
    Activity logInAsStudent(String name) {
        // Logs in with pass1234, the password used for every user signed up in these tests.
        signUpStudent(name);
        return logIn(phone, "pass1234");
    }

    /** A new student's account, as the account screens leave it: {@link #phone} and {@link #token}. */
    void signUpStudent(String name) {
        // Each call makes a new phone and overwrites phone and token, so a test tracks one student
        // at a time.
        phone = Api.newPhone();
        token = api.signUp(phone, name, "STUDENT");
    }

    /** Logs in as the student of that phone; returns the student home the app opens. */
    Activity logIn(String phone, String password) {
        // The login screen is started directly, and the credentials are typed into its fields
        // before the login button is tapped.
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        type(login, ltd.hyct.musicapp.R.id.cet_phoneNumber, phone);
        type(login, ltd.hyct.musicapp.R.id.cet_password, password);
        Activity home = tap(login, ltd.hyct.musicapp.R.id.bt_login);
        // the home comes after three calls in a row; on a busy machine the host may find a pause between them
        for (int i = 0; i < 3 && !(home instanceof StudentHomeActivity); i++) {
            home = host.settle();
        }
        // The failure message carries the screen on top and the latest toast, so a failed login
        // shows where it stopped.
        assertTrue("the student home opens: " + home + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), home instanceof StudentHomeActivity);
        return home;
    }

    /** A new user of another role (a teacher, a parent); returns its token. */
    String newUser(String role, String name) {
        return api.signUp(Api.newPhone(), name, role);
    }

    String userId(String token) {
        // The id comes from the data of user/detail called with that token, so this works for any
        // role's token.
        return call("GET", "user/detail", token).getAsJsonObject().get("id").getAsString();
    }

    // ---- the screens ----

    void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a shown, enabled view as the user does; returns the screen on top once the app waits again. */
    Activity tap(View view) {
        // A hidden view fails the test at once instead of reaching the host.
        assertTrue("shown: " + view, view.isShown());
        return host.tap(view);
    }

    Activity tap(Activity screen, int id) {
        return tap(screen.findViewById(id));
    }

    /** Touches the shown text on the top screen, its dialogs and popups: the clickable view under it takes the tap. */
    Activity tap(String text) {
        View view = shownText(text);
        // The text view itself is often not clickable, so the walk climbs to the first clickable
        // ancestor, such as the row or button holding the text. If no ancestor is clickable, the
        // walk ends at the window's root view, and that view is tapped.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return tap(view);
    }

    /** The shown view with that id on the top screen, its dialogs or popups. */
    View shownWith(int id) {
        // Windows are searched newest first, so a popup's view wins over a view with the same id
        // beneath it; matches that are not shown are skipped.
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        // The failure names the id by its resource entry name.
        throw new AssertionError("shown: " + host.app.getResources().getResourceEntryName(id));
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown text view with that text on the top screen, a dialog or a popup, scrolling lists down to it. */
    TextView shownText(String text) {
        for (View root : roots()) {
            // Each window is searched on its own, and the first window holding the text wins.
            TextView found = host.shownText(root, text);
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
        // Walks the window list from its end, taking windows that are shown, and stops once the
        // top screen's decor view is added. The screen is added even when it is not shown. Windows
        // older than the screen, such as activities beneath it, are left out.
        for (int i = windows.size() - 1; i >= 0 && !roots.contains(screen); i--) {
            if (windows.get(i).isShown() || windows.get(i) == screen) {
                roots.add(windows.get(i));
            }
        }
        return roots;
    }


    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown is skipped with all its children, and empty text views add
        // nothing.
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


    // ---- what the app stores ----

    SharedPreferences prefs() {
        // The preferences file named by Config.SharedPreferences_URL, opened in private mode.
        return host.app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE);
    }

    Object pref(SPEnum key) {
        // Returns the raw stored value, or null if the key was never written, so tests compare it
        // with true, false or a string as the app stored it.
        return prefs().getAll().get(key.getKey());
    }

    // ---- the stand-in server, called as another role's screens call it ----

    /** Calls an endpoint as the token's user; returns the envelope's data. */
    JsonElement call(String method, String path, String token) {
        // The token decides which user the call acts as; no body is sent.
        return api.call(method, path, token, null).get("data");
    }

    JsonElement post(String path, JsonObject body, String token) {
        return api.call("POST", path, token, body).get("data");
    }
}
