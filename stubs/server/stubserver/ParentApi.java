package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.Req.ApiError;

/**
 * The parent's endpoints of the stand-in backend server (see {@link StubServer}): the linked
 * children, the request to link a child, and a child's classes. Field names follow the parent's
 * beans (ChildBean, ClassListItemBean).
 *
 * <p>Tables it shares (rows as WORKFLOW.md names them): "parentLinks" (read; the student's answer
 * to the request adds the row), "messages" (it adds the PARENT_LINK request, with {@code remarks}),
 * "classes" and "classMembers" (read).
 */
final class ParentApi {
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    private ParentApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "parent/serchChildren", true, req -> {
            List<Object> children = new ArrayList<>();
            synchronized (d) {
                for (JsonObject link : d.table("parentLinks")) {
                    Data.User child = d.userById(str(link, "studentId"));
                    if (!req.user.id.equals(str(link, "parentId")) || child == null) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("userId", child.id);
                    m.put("userName", child.username);
                    m.put("userImg", child.image);
                    children.add(m);
                }
            }
            return page(children, req);
        });
        s.route("POST", "parent/apply", true, req -> {
            String phone = req.q("phoneNum");
            if (!PHONE.matcher(phone).matches()) throw new ApiError(400, "手机号格式不正确");
            synchronized (d) {
                Data.User child = d.userByPhone(phone);
                if (child == null) throw new ApiError(400, "该手机号未注册");
                if (!"STUDENT".equals(child.currentRole)) throw new ApiError(400, "该账号不是学生账号");
                for (JsonObject link : d.table("parentLinks")) {
                    if (req.user.id.equals(str(link, "parentId")) && child.id.equals(str(link, "studentId"))) {
                        throw new ApiError(400, "已关联该学生");
                    }
                }
                for (JsonObject msg : d.table("messages")) {
                    if ("PARENT_LINK".equals(str(msg, "kind")) && req.user.id.equals(str(msg, "fromUserId"))
                            && child.id.equals(str(msg, "toUserId")) && msg.get("status").getAsInt() == 0) {
                        throw new ApiError(400, "已发送过申请，请等待学生同意");
                    }
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("id", Data.newId());
                msg.addProperty("kind", "PARENT_LINK");
                msg.addProperty("fromUserId", req.user.id);
                msg.addProperty("toUserId", child.id);
                msg.addProperty("status", 0);
                msg.addProperty("read", false);
                msg.addProperty("remarks", req.q("remarks"));
                msg.addProperty("createTime", now());
                d.table("messages").add(msg);
            }
            return null;
        });
        s.route("POST", "class/queryPageByStudentId", true, req -> {
            String studentId = req.q("studentId");
            List<Object> classes = new ArrayList<>();
            synchronized (d) {
                for (JsonObject member : d.table("classMembers")) {
                    if (!studentId.equals(str(member, "studentId"))) continue;
                    JsonObject c = row(d, "classes", "id", str(member, "classId"));
                    if (c == null) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("classId", str(c, "id"));
                    m.put("className", str(c, "className"));
                    m.put("schoolName", str(c, "schoolName"));
                    m.put("peopleNum", rows(d, "classMembers", "classId", str(c, "id")).size());
                    classes.add(m);
                }
            }
            return page(classes, req);
        });
    }

    /** {total, items} of one page, as the app's list beans read it (pageNum from 1). */
    static Map<String, Object> page(List<Object> all, Req req) throws ApiError {
        int pageNum;
        int pageSize;
        try {
            pageNum = Integer.parseInt(req.q("pageNum"));
            pageSize = Integer.parseInt(req.q("pageSize"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "分页参数不正确");
        }
        if (pageNum < 1 || pageSize < 1) throw new ApiError(400, "分页参数不正确");
        int from = (int) Math.min((long) (pageNum - 1) * pageSize, all.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        m.put("items", new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size()))));
        return m;
    }

    static JsonObject row(Data d, String table, String field, String value) {
        for (JsonObject r : d.table(table)) {
            if (str(r, field).equals(value)) return r;
        }
        return null;
    }

    static List<JsonObject> rows(Data d, String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : d.table(table)) {
            if (str(r, field).equals(value)) found.add(r);
        }
        return found;
    }

    /** A field of a row as a string, "" when absent or null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
