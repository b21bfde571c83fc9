/*
 * Checks what BaseCallback and BaseDataIsStringCallback pass to their callers for each kind of
 * answer from the server. A JDK HttpServer on a free loopback port answers every request with
 * whatever status and body the test last set. Each scripted answer is sent through the app's
 * HttpRequestInterface once to each callback, and the two results come back in a fixed order. The
 * session test uses the app's own HttpRequestUtil client against the backend, and checks the
 * token, the open screen and the LoginActivity that follow.
 */
package ltd.hyct.common.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.interfaces.HttpRequestInterface;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.LoginActivity;
import ltd.hyct.musicapp.activity.ResetPasswordActivity;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What BaseCallback and BaseDataIsStringCallback hand the screens for each answer of the server
 * envelope {code, msg, data}. The envelopes come from a scripted server through the app's own
 * HttpRequestInterface; the ended session goes through the app's client against the stand-in backend.
 */
@RunWith(HostRunner.class)
public class CallbackRulesTest {

    private final AppHost host = new AppHost();
    /**
     * Both callbacks append here as "ok " or "error " followed by responseModel, and both()
     * empties it after every round.
     */
    private final List<String> answers = new ArrayList<>();
    private HttpServer scripted;
    /**
     * Volatile because the HttpServer's handler thread reads status and body while the test thread
     * writes them.
     */
    private volatile int status;
    private volatile String body;
    private HttpRequestInterface api;

    @Before
    public void scriptedServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress
        // below.
        scripted = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        scripted.createContext("/", exchange -> {
            // Each request is answered with whatever body and status are set at that moment, so
            // one server serves every case.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The exact length is sent, so the client reads a complete body with no chunking.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        scripted.start();
        // The /assist/ base path lets getUserInfo's relative path resolve against the scripted
        // server.
        api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + scripted.getAddress().getPort() + "/assist/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(HttpRequestInterface.class);
    }

    @After
    public void stopScriptedServer() {
        scripted.stop(0);
    }

    @Test
    public void successHandsOverTheDataAsJsonOrAsItsPlainString() throws Exception {
        List<String> got = both(200, "{\"code\":200,\"msg\":\"成功\",\"data\":{\"visible\":false,\"count\":3}}");
        // BaseCallback hands object data over as JSON text.
        JsonObject json = new JsonParser().parse(data(got.get(0))).getAsJsonObject();
        assertFalse(json.get("visible").getAsBoolean());
        assertEquals(3, json.get("count").getAsInt());
        // as GaokaoQuestionTypeActivity reads the string form
        assertFalse(new JSONObject(data(got.get(1))).optBoolean("visible", true));

        got = both(200, "{\"code\":200,\"msg\":\"成功\",\"data\":\"task-42\"}");
        // For string data, BaseCallback gives the JSON-encoded form, quotes included, while
        // BaseDataIsStringCallback gives the bare text.
        assertEquals("task-42", new Gson().fromJson(data(got.get(0)), String.class));
        assertEquals("ok task-42", got.get(1));

        // With no data field, both callbacks report success with an empty string.
        assertEquals(Arrays.asList("ok ", "ok "), both(200, "{\"code\":200,\"msg\":\"成功\"}"));
    }

    @Test
    public void failuresShowTheServerMessageButNeverExceptionText() {
        // A code other than 200 with a readable message passes that message on.
        assertEquals(twice("error 上传的文件是空的"), both(200, "{\"code\":400,\"msg\":\"上传的文件是空的\"}"));
        // Messages that look like exception or framework text are replaced by a generic message.
        assertEquals(twice("error 网络异常，请重试"), both(200, "{\"code\":500,\"msg\":\"java.lang.NullPointerException\"}"));
        assertEquals(twice("error 网络异常，请重试"), both(200, "{\"code\":400,\"msg\":\"Validation failed for object='user'\"}"));
        // With no msg at all, the shorter generic message is used.
        assertEquals(twice("error 网络异常"), both(200, "{\"code\":500}"));
        // An HTTP error or a body that is not JSON both give the "please try again later" message.
        assertEquals(twice("error 网络异常，请稍后重试"), both(502, "<html>Bad Gateway</html>"));
        assertEquals(twice("error 网络异常，请稍后重试"), both(200, "<html>portal</html>"));
        // With the server stopped the connection fails, so the body set here is never sent; a
        // network failure gives the same message.
        scripted.stop(0);
        assertEquals(twice("error 网络异常，请稍后重试"), both(200, "{}"));
    }

    @Test
    public void anEndedSessionClearsTheTokenClosesTheScreensAndOpensLogin() {
        // Round 0 uses BaseCallback and round 1 uses BaseDataIsStringCallback. The token is stored
        // again each round because the previous round cleared it.
        for (int i = 0; i < 2; i++) {
            host.app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE).edit()
                    .putString(SPEnum.AUTHORIZATION.getKey(), "token-the-server-never-gave").commit();
            Activity open = host.start(new Intent(host.app, ResetPasswordActivity.class));
            // The app's shared client, not the scripted one, is used so the backend rejects the
            // made-up token.
            Call<BaseResultModel> call = HttpRequestUtil.mRequestInterface.getUserInfo();
            if (i == 0) {
                call.enqueue(base());
            } else {
                call.enqueue(string());
            }
            // The screen that settle reports must be LoginActivity, and the screen opened before
            // must be finishing.
            assertTrue(host.settle() instanceof LoginActivity);
            assertTrue(open.isFinishing());
            // The token is cleared to an empty string, not removed, so reading it gives "" and not
            // the null default.
            assertEquals("", host.app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE)
                    .getString(SPEnum.AUTHORIZATION.getKey(), null));
        }
        // BaseCallback tells its caller, BaseDataIsStringCallback does not
        assertEquals(Arrays.asList("error 登录超时"), answers);
    }

    /** What each callback hands over for one scripted answer: BaseCallback's first. */
    private List<String> both(int status, String body) {
        // Set before enqueueing, so the handler thread sees this round's answer.
        this.status = status;
        this.body = body;
        // Settling after each enqueue keeps the order fixed: BaseCallback's answer is always
        // first.
        api.getUserInfo().enqueue(base());
        host.settle();
        api.getUserInfo().enqueue(string());
        host.settle();
        // Exactly one answer per callback; anything else fails with the list shown.
        assertEquals(answers.toString(), 2, answers.size());
        // Copied before clear, so the caller's list is not emptied.
        List<String> got = new ArrayList<>(answers);
        answers.clear();
        return got;
    }

    private static List<String> twice(String answer) {
        return Arrays.asList(answer, answer);
    }

    private static String data(String answer) {
        assertTrue(answer, answer.startsWith("ok "));
        // Strips the three characters of "ok ", leaving responseModel exactly as it was handed
        // over.
        return answer.substring(3);
    }

    private BaseCallback base() {
        return new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                answers.add((isError ? "error " : "ok ") + responseModel);
            }
        };
    }

    private BaseDataIsStringCallback string() {
        return new BaseDataIsStringCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                answers.add((isError ? "error " : "ok ") + responseModel);
            }
        };
    }
}
