package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.Req.ApiError;

/**
 * File endpoints of the stand-in backend server (see {@link StubServer}): {@code file/upload}
 * and {@code user/image} (multipart; both answer the stored file's URL), and GET of every file
 * the server holds (uploaded ones, and those seeded under stubs/server/files/) at
 * {@code <base URL>files/<path>}.
 */
final class FileApi {
    /** Files are served under this path below the base path. */
    static final String FILES = "files/";

    private FileApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "file/upload", true, req -> store(s, req));
        s.route("PUT", "user/image", true, req -> {
            String url = store(s, req);
            synchronized (d) {
                req.user.image = url;
            }
            return url;
        });
    }

    /** Keeps the request's file part; returns its URL as this request's client reaches the server. */
    private static String store(StubServer s, Req req) throws ApiError {
        Req.Part part = req.filePart();
        if (part == null) throw new ApiError(400, "请选择要上传的文件");
        if (part.bytes.length == 0) throw new ApiError(400, "上传的文件是空的");
        String name = part.filename.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[\\p{Cntrl}]", "");
        if (name.isEmpty() || name.equals(".") || name.equals("..")) name = "file";
        String type = part.contentType;
        if (type == null || type.isEmpty() || type.startsWith("multipart/") || type.equals("application/octet-stream")) {
            type = guessType(name);
        }
        String key = Data.newId() + "/" + name;
        s.data.putFile(key, new Data.StoredFile(type, part.bytes));
        return url(s, req, key);
    }

    /** The URL of a held file's path as this request's client reaches the server ("" for none). */
    static String url(StubServer s, Req req, String key) {
        if (key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) return key;
        String host = req.header("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + s.getPort();
        return "http://" + host + s.data.basePath + FILES + encodePath(key);
    }

    /** The path below files/ of a URL this server handed out, or null for another address. */
    static String keyOf(StubServer s, String url) {
        int i = url.indexOf(s.data.basePath + FILES);
        return i < 0 ? null : decodePath(url.substring(i + s.data.basePath.length() + FILES.length()));
    }

    static void serve(StubServer s, HttpExchange ex, String path) throws IOException {
        Data.StoredFile f = s.data.file(path);
        if (f == null) {
            byte[] msg = ("no such file: " + path).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            ex.sendResponseHeaders(404, msg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(msg);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.contentType);
        ex.sendResponseHeaders(200, f.bytes.length == 0 ? -1 : f.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(f.bytes);
        }
    }

    /** Holds every file under dir (when it exists), by its path relative to dir. */
    static void loadSeededFiles(StubServer s, Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return;
        List<Path> all;
        try (Stream<Path> walk = Files.walk(dir)) {
            all = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path p : all) {
            String key = dir.relativize(p).toString().replace('\\', '/');
            String name = p.getFileName().toString();
            s.data.putFile(key, new Data.StoredFile(guessType(name), Files.readAllBytes(p)));
        }
    }

    private static String guessType(String name) {
        String t = URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    static String encodePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (String seg : path.split("/")) {
            if (sb.length() > 0) sb.append('/');
            try {
                sb.append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    static String decodePath(String path) {
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
