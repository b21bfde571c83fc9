package ltd.hyct.role_teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.host.Api;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.LoginActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 9, jobs 1-6: the teacher home and the class tab through the real screens against the stand-in
 * server. Every test signs up its own teacher (and students, who act through the server as their phones
 * would).
 */
@RunWith(HostRunner.class)
public class TeacherClassJobsTest {

    private final AppHost host = new AppHost();
    private final StubServer server = Backend.server();
    private final Api api = new Api();
    private String phone;
    private String token;

    @Before
    public void aTeacher() throws Exception {
        host.grantManifestPermissions();
        phone = Api.newPhone();
        token = api.signUp(phone, "张明", "TEACHER");
    }

    @Test
    public void logInOpensTheTeacherHomeWithItsThreeTabs() {
        Api.prefs(host.app).edit().putBoolean("FIRST_OPEN_AGREE", true).commit();
        Activity login = host.start(new Intent(host.app, LoginActivity.class));
        ((TextView) login.findViewById(ltd.hyct.musicapp.R.id.cet_phoneNumber)).setText(phone);
        ((TextView) login.findViewById(ltd.hyct.musicapp.R.id.cet_password)).setText("pass1234");
        Activity home = host.tap(login.findViewById(ltd.hyct.musicapp.R.id.bt_login));
        assertTrue(home instanceof TeacherHomeActivity);
        assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("班级", "批阅", "我的", "我的班级")));

        host.tap(home.findViewById(R.id.ll_read_over));
        assertTrue(host.screenTexts().contains("还没有班级"));
        host.tap(home.findViewById(R.id.ll_mine));
        assertTrue(host.screenTexts().contains("张明老师"));
        host.tap(home.findViewById(R.id.ll_class));
        assertTrue(host.screenTexts().contains("我的班级"));
    }
}
