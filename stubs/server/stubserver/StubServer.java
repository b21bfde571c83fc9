package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.Req.ApiError;

/**
 * STAND-IN for the app's backend server (the one behind {@code Config.ROOT_URL} and
 * {@code HttpRequestInterface}, plus the raw OkHttp {@code oauth/login}). That server can't be
 * had, so this small replacement does the same work on in-memory data seeded from
 * {@code stubs/server/seed.json}. It is a test/development tool, not part of the app.
 *
 * <p>It answers in the app's envelope {@code {code, msg, data}} (HTTP 200; code 200 success, 401
 * when the bearer token is missing or unknown, another code with a message for wrong input).
 * It listens on 127.0.0.1 only, under the base path of the seed ("/assist/").
 *
 * <p>Start alone: {@code java -cp <classes>:gson-2.8.5.jar stubserver.StubServer [port] [seed.json]}
 * (port 8089 by default); it prints its base URL, which the app takes as
 * {@code -Dmusicapp.rootUrl=<base URL>}. Tests use {@code new StubServer().start(0)},
 * {@link #getBaseUrl()}, {@link #getSmsCode(String)}, {@link #setVip(String, int)},
 * {@link #markOrderPaid(String)}, {@link #setAppMsg(String)}, {@link #stop()}.
 */
public class StubServer {
    /** A handler of one endpoint: returns the envelope's data (null for none). */
    interface Route {
        Object handle(Req req) throws ApiError, IOException;
    }

    static final Gson GSON = new Gson();

    final Data data;
    private final Path filesDir;
    private final Map<String, Route> routes = new TreeMap<>();
    private final Map<String, Boolean> needsToken = new TreeMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** Seeded from the seed file found as described at {@link #findSeed()}. */
    public StubServer() throws IOException {
        this(findSeed());
    }

    /** Seeded from the given file; files under its sibling folder "files" are served too. */
    public StubServer(Path seedFile) throws IOException {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        data = new Data(seed);
        filesDir = seedFile.toAbsolutePath().getParent().resolve("files");
        AccountApi.register(this);
        FileApi.register(this);
        ClassApi.register(this);
        ParentApi.register(this);
        ReportApi.register(this);
        SysApi.register(this);
        StudentApi.register(this);
        FileApi.loadSeededFiles(this, filesDir);
        QuestionApi.register(this);
        AnswerApi.register(this);
        TaskApi.register(this);
        SpeechApi.register(this);
        PaperApi.register(this);
    }

    /**
     * The seed file: the system property {@code stubserver.seed} when set, else
     * {@code stubs/server/seed.json} under the working directory, else {@code /seed.json} on the
     * class path (when it is a plain file).
     */
    public static Path findSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path p = Paths.get("stubs", "server", "seed.json");
        if (Files.isRegularFile(p)) return p;
        URL url = StubServer.class.getResource("/seed.json");
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI()).toPath();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        throw new IOException("stubs/server/seed.json not found (set -Dstubserver.seed=<path>)");
    }

    /**
     * Registers an endpoint; path is relative to the base path, e.g. "user/detail". A path ending
     * in "*" (e.g. "question/college/*") takes the rest of the path, read as {@code req.pathRest}.
     */
    void route(String method, String path, boolean token, Route route) {
        if (routes.put(method + " " + path, route) != null) throw new IllegalStateException("two routes for " + method + " " + path);
        needsToken.put(method + " " + path, token);
    }

    // ---- lifecycle ----

    /** Starts listening on 127.0.0.1:port (0 = any free port); returns this. */
    public synchronized StubServer start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        // an idle connection is kept longer than the app's OkHttp pool keeps it (5 minutes): the app does not
        // retry a call that a connection closed by the server fails
        if (System.getProperty("sun.net.httpserver.idleInterval") == null) System.setProperty("sun.net.httpserver.idleInterval", "600");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext(data.basePath, this::dispatch);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    /** What the app takes as Config.ROOT_URL, e.g. "http://127.0.0.1:8089/assist/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + data.basePath;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = args.length > 1 ? new StubServer(Paths.get(args[1])) : new StubServer();
        s.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("StubServer (stand-in backend) listening: " + s.getBaseUrl());
    }

    // ---- what a test may read or set (no endpoint does the setters) ----

    /** The SMS code last sent to the phone and still valid, or null. */
    public String getSmsCode(String phone) {
        return data.smsCode(phone);
    }

    /**
     * Records a VIP purchase for the user of that phone: isArtVip becomes true, with a VIP
     * detail of that many months from now. Only a test calls this; no endpoint or setting does.
     */
    public void setVip(String phone, int months) {
        Data.User u = user(phone);
        // 到期时间按 ISO 格式 ("2027-01-01T12:00:00")，设置页截取 'T' 之前的日期
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, months);
        synchronized (data) {
            u.artVip = true;
            u.vipCycle = months + "个月";
            u.vipEndTime = f.format(end.getTime());
        }
    }

    /**
     * The rows of a shared table (classes, classMembers, messages ...) in their order, each as its JSON
     * text: a test reads them with its own Gson, which is not the server's under Robolectric.
     */
    public List<String> tableRows(String name) {
        List<String> rows = new java.util.ArrayList<>();
        synchronized (data) {
            for (JsonObject row : data.table(name)) rows.add(row.toString());
        }
        return rows;
    }

    /** Publishes a newer version of an app: what app/version/ answers for that app type from now on. */
    public void setAppVersion(String appType, int index, String desc, String url) {
        JsonObject v = new JsonObject();
        v.addProperty("appType", appType);
        v.addProperty("index", index);
        v.addProperty("desc", desc);
        v.addProperty("url", url);
        synchronized (data) {
            data.appVersions.put(appType, v);
        }
    }

    /**
     * What the speech-service stand-in recognises in every recording from now on (null: nothing,
     * as at start). Only a test calls this.
     */
    public void setSpeechTranscript(String transcript) {
        data.setSpeechTranscript(transcript);
    }

    /** Marks a VIP order paid (as the payment service reports it): the buyer becomes VIP, a coupon used is spent. */
    public void markOrderPaid(String outTradeNo) {
        StudentApi.markOrderPaid(this, outTradeNo);
    }

    /** The outTradeNo of the newest VIP order of the user of that phone, or null. */
    public String getLastOrder(String phone) {
        return StudentApi.lastOrder(this, phone);
    }

    /** Publishes the app announcement msg/queryAppMsg answers ("" for none). */
    public void setAppMsg(String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("content", content);
        synchronized (data) {
            data.table("appMsgs").add(msg);
        }
    }

    /** Ends every session of the user, so the next call with its token is answered 401. */
    public int revokeTokens(String phone) {
        return data.revokeTokens(user(phone));
    }

    /** The user's detail as user/detail answers it, or null when no such phone is registered. */
    public Map<String, Object> getUserDetail(String phone) {
        Data.User u = data.userByPhone(phone);
        return u == null ? null : AccountApi.detail(data, u);
    }

    /** The user's chosen province id, "" when none. */
    public String getProvinceId(String phone) {
        Data.User u = user(phone);
        synchronized (data) {
            return u.provinceId;
        }
    }

    /** The login log entries so far: {userId, systemType, epoch millis}. */
    public List<String[]> getLoginLogs() {
        return data.loginLogs();
    }

    /** The bytes the server holds for a file URL it handed out, or null. */
    public byte[] getFileBytes(String url) {
        String key = FileApi.keyOf(this, url);
        Data.StoredFile f = key == null ? null : data.file(key);
        return f == null ? null : f.bytes.clone();
    }

    private Data.User user(String phone) {
        Data.User u = data.userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        return u;
    }

    // ---- HTTP ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(data.basePath.length());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith(FileApi.FILES)) {
                FileApi.serve(this, ex, path.substring(FileApi.FILES.length()));
                return;
            }
            String key = ex.getRequestMethod() + " " + path;
            Route route = routes.get(key);
            String rest = null;
            if (route == null) {
                for (Map.Entry<String, Route> r : routes.entrySet()) {
                    String k = r.getKey();
                    if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1)) && key.length() >= k.length()) {
                        route = r.getValue();
                        rest = key.substring(k.length() - 1);
                        key = k;
                    }
                }
            }
            if (route == null) {
                send(ex, 404, envelope(404, "接口不存在: " + key, null));
                return;
            }
            Req req;
            try {
                req = new Req(ex);
                req.pathRest = rest;
            } catch (IOException tooLarge) {
                send(ex, 413, envelope(413, "请求数据过大", null));
                return;
            }
            if (needsToken.get(key)) {
                req.user = data.userByToken(req.bearer());
                if (req.user == null) {
                    send(ex, 200, envelope(401, "登录超时，请重新登录", null));
                    return;
                }
            }
            Object result;
            try {
                result = route.handle(req);
            } catch (ApiError e) {
                send(ex, 200, envelope(e.code, e.getMessage(), null));
                return;
            }
            if (result instanceof RawAnswer) {
                send(ex, ((RawAnswer) result).status, ((RawAnswer) result).body);
            } else {
                send(ex, 200, envelope(200, "成功", result));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, envelope(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    /** An answer outside the envelope (oauth/login's own error shapes). */
    static final class RawAnswer {
        final int status;
        final Map<String, Object> body;

        RawAnswer(int status, Map<String, Object> body) {
            this.status = status;
            this.body = body;
        }
    }

    static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static void send(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
