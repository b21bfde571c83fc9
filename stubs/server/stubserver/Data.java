package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The stand-in server's in-memory data (part of the stand-in for the app's backend, see
 * {@link StubServer}). Seeded from seed.json at start; nothing is written back. Every method is
 * synchronized on this object, since the HTTP threads and a test share it.
 */
final class Data {
    /** A registered account. */
    static final class User {
        final String id;
        final String phone;
        String passwordHash;
        String username = "";
        int sex = 1;
        String idNum = "";
        String image = "";
        String currentRole = "";
        String provinceId = "";
        /** VIP is a purchase: false until a test's own call on the server object sets it. */
        boolean artVip;
        String vipCycle;
        String vipEndTime;

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    /** A file the server holds: uploaded, or seeded from stubs/server/files/. */
    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    /** A code is dropped after this many wrong tries. */
    private static final int MAX_SMS_FAILURES = 5;

    final String basePath;
    final Map<String, String> clients = new HashMap<>();
    final Set<String> clientTypes = new LinkedHashSet<>();
    final Set<String> roles = new LinkedHashSet<>();
    /** Province id to name, in seed order. */
    final Map<String, String> provinces = new LinkedHashMap<>();
    final Map<String, JsonObject> appVersions = new LinkedHashMap<>();
    final long smsValidMillis;

    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<String[]> loginLogs = new ArrayList<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Set<String> speechTokens = new java.util.HashSet<>();
    /** What the speech stand-in hears in every recording; none until a test sets it. */
    private String speechTranscript;

    Data(JsonObject seed) {
        basePath = seed.has("basePath") ? seed.get("basePath").getAsString() : "/assist/";
        smsValidMillis = (seed.has("smsCodeValidSeconds") ? seed.get("smsCodeValidSeconds").getAsLong() : 300) * 1000L;
        for (JsonElement e : array(seed, "clients")) {
            JsonObject c = e.getAsJsonObject();
            clients.put(c.get("clientId").getAsString(), c.get("clientSecret").getAsString());
        }
        for (JsonElement e : array(seed, "clientTypes")) {
            clientTypes.add(e.getAsString());
        }
        for (JsonElement e : array(seed, "roles")) {
            roles.add(e.getAsString());
        }
        for (JsonElement e : array(seed, "provinces")) {
            JsonObject p = e.getAsJsonObject();
            provinces.put(p.get("id").getAsString(), p.get("name").getAsString());
        }
        for (JsonElement e : array(seed, "appVersions")) {
            JsonObject v = e.getAsJsonObject();
            appVersions.put(v.get("appType").getAsString(), v);
        }
        if (seed.has("tables")) {
            // the seeded records were written in the week of "tablesWeekOf": they are moved by whole weeks into
            // the current one, so "this week" and "last week" of the reports find them whenever the server runs
            long weeks = seed.has("tablesWeekOf") ? weeksSince(seed.get("tablesWeekOf").getAsString()) : 0;
            for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) table(t.getKey()).add(shiftDates(row, weeks).getAsJsonObject());
            }
        }
        for (JsonElement e : array(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            // a seeded user may carry a fixed id, which seeded table rows name
            User user = addUser(u.has("id") ? u.get("id").getAsString() : newId(), u.get("phone").getAsString(),
                    u.get("password").getAsString());
            if (u.has("username")) user.username = u.get("username").getAsString();
            if (u.has("sex")) user.sex = u.get("sex").getAsInt();
            if (u.has("role")) user.currentRole = u.get("role").getAsString();
            if (u.has("provinceId")) user.provinceId = u.get("provinceId").getAsString();
        }
    }

    /** Whole weeks from the Monday of the given day ("yyyy-MM-dd") to the Monday of today. */
    private static long weeksSince(String day) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        return ChronoUnit.WEEKS.between(LocalDate.parse(day).with(DayOfWeek.MONDAY), monday);
    }

    /** A copy of a seeded value with every "yyyy-MM-dd..." string in it moved by that many weeks. */
    private static JsonElement shiftDates(JsonElement e, long weeks) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), shiftDates(f.getValue(), weeks));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(shiftDates(x, weeks));
            return a;
        }
        if (weeks != 0 && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && DAY.matcher(e.getAsString()).lookingAt()) {
            String v = e.getAsString();
            return new JsonPrimitive(LocalDate.parse(v.substring(0, 10)).plusWeeks(weeks) + v.substring(10));
        }
        return e;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- accounts ----

    synchronized User userByPhone(String phone) {
        return usersByPhone.get(phone);
    }

    synchronized User userById(String id) {
        return usersById.get(id);
    }

    synchronized User addUser(String phone, String password) {
        return addUser(newId(), phone, password);
    }

    synchronized User addUser(String id, String phone, String password) {
        User user = new User(id, phone);
        user.passwordHash = hash(user.id, password);
        usersById.put(user.id, user);
        usersByPhone.put(phone, user);
        return user;
    }

    synchronized boolean checkPassword(User user, String password) {
        return user.passwordHash.equals(hash(user.id, password));
    }

    synchronized void setPassword(User user, String password) {
        user.passwordHash = hash(user.id, password);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sessions ----

    synchronized String newToken(User user) {
        String token = newId() + newId();
        tokens.put(token, user.id);
        return token;
    }

    synchronized User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : usersById.get(id);
    }

    /** Whether the user has a live session (is logged in somewhere). */
    synchronized boolean hasToken(User user) {
        return tokens.containsValue(user.id);
    }

    /** Ends every session of the user; returns how many there were. */
    synchronized int revokeTokens(User user) {
        int n = 0;
        for (java.util.Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().equals(user.id)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    // ---- SMS codes ----

    synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, Long.toString(System.currentTimeMillis() + smsValidMillis), "0"});
        return code;
    }

    /** The phone's live code, or null when none was sent or it has expired. */
    synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        if (c == null) return null;
        if (System.currentTimeMillis() > Long.parseLong(c[1])) {
            smsCodes.remove(phone);
            return null;
        }
        return c[0];
    }

    /** Checks a code typed for the phone: null when right, else the message to answer. */
    synchronized String checkSmsCode(String phone, String code) {
        if (code.isEmpty()) return "请输入验证码";
        String live = smsCode(phone);
        if (live == null) return "验证码已失效，请重新获取";
        if (live.equals(code)) return null;
        String[] c = smsCodes.get(phone);
        int failures = Integer.parseInt(c[2]) + 1;
        if (failures >= MAX_SMS_FAILURES) {
            smsCodes.remove(phone);
            return "验证码错误次数过多，请重新获取";
        }
        c[2] = Integer.toString(failures);
        return "验证码错误";
    }

    synchronized void consumeSmsCode(String phone) {
        smsCodes.remove(phone);
    }

    // ---- files ----

    synchronized void putFile(String key, StoredFile file) {
        files.put(key, file);
    }

    synchronized StoredFile file(String key) {
        return files.get(key);
    }

    // ---- records shared by the role endpoints ----

    /**
     * The rows of a named table (classes, class members, messages, tasks, reports ...), created
     * empty on first use and seeded from seed.json's "tables". Rows are JSON objects whose
     * fields the endpoints that share a table agree on; lock on this Data while reading or
     * changing them.
     */
    synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    // ---- the speech-service stand-in ----

    synchronized String newSpeechToken() {
        String token = newId();
        speechTokens.add(token);
        return token;
    }

    synchronized boolean isSpeechToken(String token) {
        return speechTokens.contains(token);
    }

    synchronized String speechTranscript() {
        return speechTranscript;
    }

    synchronized void setSpeechTranscript(String transcript) {
        speechTranscript = transcript;
    }

    // ---- login log ----

    synchronized void addLoginLog(User user, String systemType) {
        loginLogs.add(new String[]{user.id, systemType, Long.toString(System.currentTimeMillis())});
    }

    synchronized List<String[]> loginLogs() {
        return Collections.unmodifiableList(new ArrayList<>(loginLogs));
    }
}
