/*
 * Registers two routes: a version lookup by appType, which answers 400 for an unknown type, and a
 * feedback post that checks the content and email before it appends a row under the data lock.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.Req.ApiError;

/**
 * App-wide endpoints of the stand-in backend server (see {@link StubServer}): the newest version
 * of an app (VersionInfoModel: index, desc, url; from the seed's "appVersions", or as a test sets
 * it with {@link StubServer#setAppVersion}) and the users' feedback (PublishAdviceModel).
 *
 * <p>Tables it writes: "feedback": {id, userId, email, content, createTime}.
 */
final class SysApi {
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private SysApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("GET", "app/version/", false, req -> {
            JsonObject v;
            synchronized (d) {
                v = d.appVersions.get(req.q("appType"));
            }
            if (v == null) throw new ApiError(400, "应用类型不正确");
            Map<String, Object> m = new LinkedHashMap<>();
            synchronized (d) {
                m.put("index", v.get("index").getAsInt());
                m.put("desc", ParentApi.str(v, "desc"));
                m.put("url", ParentApi.str(v, "url"));
            }
            return m;
        });
        s.route("POST", "sys/feedback/create", true, req -> {
            JsonObject b = req.json();
            String content = Req.str(b, "content").trim();
            String email = Req.str(b, "email").trim();
            if (content.isEmpty()) throw new ApiError(400, "请填写意见");
            if (!EMAIL.matcher(email).matches()) throw new ApiError(400, "邮箱格式不正确");
            JsonObject row = new JsonObject();
            row.addProperty("id", Data.newId());
            row.addProperty("userId", req.user.id);
            row.addProperty("email", email);
            row.addProperty("content", content);
            row.addProperty("createTime", ParentApi.now());
            synchronized (d) {
                d.table("feedback").add(row);
            }
            return null;
        });
    }
}
