/*
 * Drives the test server over HttpURLConnection, separately from the app's own network clients.
 * signUp builds on register, which requests an SMS code, reads that code back from the server
 * object, registers, and then logs in with the password to get a token. Every request goes through
 * request; call and upload pass the JSON envelope through checked, so any code other than 200
 * throws. signInApp writes the matching session into the app's SharedPreferences, so a token
 * obtained here lets the app start already signed in.
 */
package ltd.hyct.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.ProvinceEnum;
import ltd.hyct.common.enums.SPEnum;
import stubserver.StubServer;

/**
 * The stand-in server called straight, as another user's phone would call it: signs users up and sends
 * their requests, so a test can set up accounts and act as a second user (a student joining a class)
 * while the app under test is signed in as the first.
 */
public final class Api {

    /**
     * One shared, unseeded Random, so the phone numbers and boundaries differ from run to run.
     */
    private static final Random RANDOM = new Random();

    private final StubServer server = Backend.server();

    /** A fresh phone number, so tests sharing the server don't meet. */
    public static String newPhone() {
        // The prefix 139 is followed by eight zero-padded digits; for example, nextInt returning
        // 42 yields 13900000042.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** A new account with its name, role and province (浙江省) set, as the account screens leave it; returns its token. */
    public String signUp(String phone, String name, String role) {
        // Every later step authenticates with the token register returns, and each goes through
        // checked, so a refusal at any step throws instead of returning a half-made account.
        String token = register(phone, "pass1234");
        JsonObject info = new JsonObject();
        info.addProperty("username", name);
        info.addProperty("sex", 1);
        call("POST", "user/complete", token, info);
        call("PUT", "user/switch?clientType=CLIENT_ID_music_assist_app&role=" + role, token, null);
        call("POST", "report/provinceRanked/insertUserSelectProvince?provinceId=" + ProvinceEnum.浙江省.getKey(), token, null);
        return token;
    }

    /** Signs the phone up with an SMS code and returns a token of it. */
    public String register(String phone, String password) {
        // The SMS request has to come first, because the code read next is the one the server
        // holds for this phone.
        call("GET", "sms?phoneNum=" + phone, null, null);
        JsonObject body = new JsonObject();
        body.addProperty("verifyCode", server.getSmsCode(phone));
        body.addProperty("password", password);
        body.addProperty("phoneNum", phone);
        call("POST", "user/register", null, body);
        // Only the password is URL-encoded; the phone is put into the form as given.
        String form = "grant_type=password&username=" + phone + "&password=" + encode(password);
        // The client credentials travel as HTTP Basic on the login, and the token is read from the
        // envelope's data field as a string.
        String basic = "Basic " + Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
        return checked(new JsonParser().parse(request("POST", "oauth/login", "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8), basic))
                .getAsJsonObject()).get("data").getAsString();
    }

    /** Stores the session the app keeps after logging in as that user in that role, province 浙江省. */
    public static void signInApp(Context app, String phone, String token, String role) {
        // commit writes synchronously, so the session is already in the preferences when the test
        // starts the app.
        prefs(app).edit()
                .putString(SPEnum.USER_PHONE.getKey(), phone)
                .putString(SPEnum.AUTHORIZATION.getKey(), token)
                .putString(SPEnum.USER_ROLE.getKey(), role)
                .putString(SPEnum.USER_PROVINCE.getKey(), "浙江省")
                .putString(SPEnum.USER_PROVINCE_ID.getKey(), ProvinceEnum.浙江省.getKey())
                .putBoolean(SPEnum.FIRST_OPEN_AGREE.getKey(), true)
                .putBoolean(SPEnum.HAS_OPENED.getKey(), true)
                .commit();
    }

    public static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE);
    }

    /** Sends a request as the token's user (a JSON body when given); returns the envelope, which must be a success. */
    public JsonObject call(String method, String path, String token, JsonObject body) {
        return checked(send(method, path, token, body));
    }

    /** As {@link #call}, but returns the envelope whatever its code. */
    public JsonObject send(String method, String path, String token, JsonObject body) {
        // Without a body, a POST still sends zero bytes with no Content-Type, while other methods
        // send nothing at all; a JSON body always brings the application/json header.
        String data = body != null ? body.toString() : "POST".equals(method) ? "" : null;
        return new JsonParser().parse(request(method, path, body != null ? "application/json" : null,
                data == null ? null : data.getBytes(StandardCharsets.UTF_8), token == null ? null : "Bearer " + token)).getAsJsonObject();
    }

    /** Uploads a file as the token's user does (file/upload, multipart); returns the URL the server hands out. */
    public String upload(String token, String name, byte[] bytes) {
        // A random hex boundary is unlikely to occur inside the file's bytes, which multipart
        // requires.
        String boundary = "----host" + Long.toHexString(RANDOM.nextLong());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(head, 0, head.length);
        body.write(bytes, 0, bytes.length);
        // The tail is pure ASCII, so ISO_8859_1 gives the same bytes UTF-8 would.
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1);
        body.write(tail, 0, tail.length);
        return checked(new JsonParser().parse(request("POST", "file/upload", "multipart/form-data; boundary=" + boundary,
                body.toByteArray(), "Bearer " + token)).getAsJsonObject()).get("data").getAsString();
    }

    private static JsonObject checked(JsonObject envelope) {
        // Any code other than 200 throws, with the whole envelope in the message so the server's
        // reason shows.
        if (envelope.get("code").getAsInt() != 200) {
            throw new IllegalStateException("stand-in server answered " + envelope);
        }
        return envelope;
    }

    private String request(String method, String path, String contentType, byte[] body, String authorization) {
        try {
            // Paths are relative and are joined straight onto the base URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            // Output is only opened when there is a body, so a GET with no body sends a bare
            // request.
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // HttpURLConnection throws IOException from getInputStream on an error status, so HTTP
            // failures surface as the IllegalStateException below rather than as an envelope.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // The method and path go into the message so the failing request is named.
            throw new IllegalStateException(method + " " + path, e);
        }
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported; the catch exists only because the declared
            // UnsupportedEncodingException is an IOException.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
