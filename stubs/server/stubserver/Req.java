package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in backend server (see {@link StubServer}), parsed: query, form,
 * JSON or multipart body, and the user its bearer token names.
 */
final class Req {
    /** Larger request bodies are refused. */
    static final int MAX_BODY = 50 * 1024 * 1024;

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final HttpExchange exchange;
    final Map<String, String> query;
    final byte[] body;
    Data.User user;
    /** What a path route ending in "*" matched, e.g. the id of "question/college/{id}". */
    String pathRest;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        this.body = readAll(exchange.getRequestBody());
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of an "Authorization: Bearer ..." header, or null. */
    String bearer() {
        String h = header("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String t = h.substring(7).trim();
        return t.isEmpty() ? null : t;
    }

    /** A query parameter, trimmed, or "" when absent. */
    String q(String name) {
        String v = query.get(name);
        return v == null ? "" : v.trim();
    }

    Map<String, String> form() {
        return parseForm(new String(body, StandardCharsets.UTF_8));
    }

    JsonObject json() throws ApiError {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new ApiError(400, "请求数据格式错误");
    }

    /** A string field of a JSON body, "" when absent or null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The first part that carries a file, or null. */
    Part filePart() throws ApiError {
        for (Part p : parts()) {
            if (p.filename != null) return p;
        }
        return null;
    }

    List<Part> parts() throws ApiError {
        String ct = header("Content-Type");
        String boundary = null;
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            for (String piece : ct.split(";")) {
                piece = piece.trim();
                if (piece.toLowerCase().startsWith("boundary=")) {
                    boundary = piece.substring(9).replace("\"", "");
                }
            }
        }
        if (boundary == null) throw new ApiError(400, "需要 multipart/form-data 请求");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) throw new ApiError(400, "multipart 数据不完整");
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) throw new ApiError(400, "multipart 数据不完整");
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String filename = null;
            String type = null;
            // Only the filename and Content-Type of a part are kept. The name parameter that
            // multipart/form-data gives every part is not read, so a form field and a file are
            // told apart only by whether a filename is present.
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            parts.add(new Part(filename, type, content));
            pos = next;
        }
        return parts;
    }

    /** A quoted (or bare) parameter of a Content-Disposition line. */
    private static String param(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) throw new IOException("request body too large");
        }
        return out.toByteArray();
    }

    /** An answer other than success: the envelope's code and message. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
