package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req.ApiError;

/**
 * Class endpoints of the stand-in backend server (see {@link StubServer}), the teacher's side:
 * classes (class/*), their members (classMember/*), the teacher's messages (classMemberMsg/*), a
 * student's join request (classMember/addApproval) and the counts of a class's running tasks.
 * Tables: "classes", "classMembers", "messages" as the shared conventions name them; a message
 * row also keeps the request's "remarks". Reads "tasks" rows {classId, problemType 0 in-class /
 * 1 homework, problemForecastTime, stopped (true once ended)}.
 */
final class ClassApi {
    static final String JOIN_REQUEST = "JOIN_REQUEST";
    static final String CLASS_INVITE = "CLASS_INVITE";

    private ClassApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "class/create", true, req -> {
            JsonObject b = req.json();
            String name = className(Req.str(b, "className"));
            JsonObject row = new JsonObject();
            row.addProperty("id", Data.newId());
            row.addProperty("className", name);
            row.addProperty("schoolName", Req.str(b, "schoolName").trim());
            row.addProperty("teacherId", req.user.id);
            row.addProperty("createTime", now());
            synchronized (d) {
                d.table("classes").add(row);
            }
            return null;
        });
        s.route("POST", "class/queryPage", true, req -> {
            synchronized (d) {
                return page(req, classesOf(d, req.user.id));
            }
        });
        s.route("POST", "class/queryAllByTeacherId", true, req -> {
            synchronized (d) {
                return classesOf(d, req.user.id);
            }
        });
        s.route("POST", "class/update", true, req -> {
            JsonObject b = req.json();
            String name = className(Req.str(b, "className"));
            synchronized (d) {
                JsonObject c = ownClass(d, req, Req.str(b, "classId"));
                c.addProperty("className", name);
                c.addProperty("schoolName", Req.str(b, "schoolName").trim());
            }
            return null;
        });
        s.route("POST", "class/delete", true, req -> {
            synchronized (d) {
                String id = ownClass(d, req, req.q("id")).get("id").getAsString();
                d.table("classes").removeIf(c -> id.equals(Req.str(c, "id")));
                d.table("classMembers").removeIf(m -> id.equals(Req.str(m, "classId")));
            }
            return null;
        });
        s.route("POST", "classMember/queryAllMember", true, req -> {
            synchronized (d) {
                JsonObject c = findClass(d, req.q("classId"));
                List<Map<String, Object>> members = new ArrayList<>();
                for (JsonObject m : d.table("classMembers")) {
                    Data.User u = d.userById(Req.str(m, "studentId"));
                    if (Req.str(c, "id").equals(Req.str(m, "classId")) && u != null) members.add(member(u));
                }
                return members;
            }
        });
        s.route("POST", "classMember/search", true, req -> {
            synchronized (d) {
                ownClass(d, req, req.q("classId"));
                Data.User u = d.userByPhone(req.q("name"));
                if (u == null || !"STUDENT".equals(u.currentRole)) throw new ApiError(400, "未找到该手机号的学生");
                return member(u);
            }
        });
        s.route("POST", "classMember/manage", true, req -> {
            synchronized (d) {
                String classId = ownClass(d, req, req.q("classId")).get("id").getAsString();
                String status = req.q("status");
                if (!status.equals("0") && !status.equals("1")) throw new ApiError(400, "操作类型不正确");
                for (String studentId : req.q("studentIds").split(",")) {
                    if (d.userById(studentId) == null) throw new ApiError(400, "学生不存在");
                    if (status.equals("1")) {
                        d.table("classMembers").removeIf(m -> classId.equals(Req.str(m, "classId")) && studentId.equals(Req.str(m, "studentId")));
                    } else if (isMember(d, classId, studentId)) {
                        throw new ApiError(400, "该学生已在班级中");
                    } else {
                        d.table("messages").add(message(CLASS_INVITE, req.user.id, studentId, classId, ""));
                    }
                }
            }
            return null;
        });
        s.route("POST", "classMember/addApproval", true, req -> {
            synchronized (d) {
                JsonObject c = findClass(d, req.q("classId"));
                String classId = Req.str(c, "id");
                String teacherId = Req.str(c, "teacherId");
                if (!req.q("teacherId").isEmpty() && !req.q("teacherId").equals(teacherId)) throw new ApiError(400, "班级信息不正确");
                if (isMember(d, classId, req.user.id)) throw new ApiError(400, "你已在该班级中");
                if (pending(d, JOIN_REQUEST, req.user.id, classId) != null) throw new ApiError(400, "已申请加入该班级，请等待老师审核");
                d.table("messages").add(message(JOIN_REQUEST, req.user.id, teacherId, classId, req.q("remarks")));
            }
            return null;
        });
        s.route("POST", "classMemberMsg/messageNum", true, req -> {
            int n = 0;
            synchronized (d) {
                for (JsonObject m : teacherMessages(d, req.user.id)) {
                    if (!m.get("read").getAsBoolean()) n++;
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("messageNum", n);
            return r;
        });
        s.route("POST", "classMemberMsg/updateTeacherMsgReader", true, req -> {
            synchronized (d) {
                for (JsonObject m : teacherMessages(d, req.user.id)) m.addProperty("read", true);
            }
            return null;
        });
        s.route("POST", "classMemberMsg/queryTeacherMsgList", true, req -> {
            synchronized (d) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonObject m : teacherMessages(d, req.user.id)) {
                    Data.User u = d.userById(Req.str(m, "fromUserId"));
                    JsonObject c = classById(d, Req.str(m, "classId"));
                    int status = m.get("status").getAsInt();
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("classId", Req.str(m, "classId"));
                    r.put("studentId", Req.str(m, "fromUserId"));
                    r.put("studentName", u == null ? "" : u.username);
                    r.put("studentImgUrl", u == null ? "" : u.image);
                    r.put("mesContent", "申请加入" + (c == null ? "已删除的班级" : Req.str(c, "className")));
                    r.put("remarks", Req.str(m, "remarks"));
                    r.put("createTime", Req.str(m, "createTime"));
                    // 列表里 approval 0 待处理；status 0 已同意、1 已拒绝
                    r.put("approval", status == 0 ? 0 : 1);
                    r.put("status", status == 1 ? 0 : status == 2 ? 1 : 3);
                    rows.add(0, r);
                }
                return page(req, rows);
            }
        });
        s.route("POST", "classMemberMsg/operation", true, req -> {
            String type = req.q("type");
            if (!type.equals("0") && !type.equals("1")) throw new ApiError(400, "操作类型不正确");
            synchronized (d) {
                String classId = ownClass(d, req, req.q("classId")).get("id").getAsString();
                String studentId = req.q("studentId");
                JsonObject m = pending(d, JOIN_REQUEST, studentId, classId);
                if (m == null) throw new ApiError(400, "该申请已处理");
                m.addProperty("status", type.equals("0") ? 1 : 2);
                if (type.equals("0") && !isMember(d, classId, studentId)) addMember(d, classId, studentId);
            }
            return null;
        });
        s.route("POST", "problem/historyRecord/queryArrangedProblemNum", true, req -> {
            int inClass = 0;
            int homework = 0;
            String now = now();
            synchronized (d) {
                String classId = ownClass(d, req, req.q("classId")).get("id").getAsString();
                for (JsonObject t : d.table("tasks")) {
                    if (!classId.equals(Req.str(t, "classId")) || (t.has("stopped") && t.get("stopped").getAsBoolean())) continue;
                    if ("0".equals(Req.str(t, "problemType"))) inClass++;
                    else if (Req.str(t, "problemForecastTime").compareTo(now) > 0) homework++;
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("startClassProblemNum", inClass);
            r.put("afterClassProblemNum", homework);
            return r;
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A member row of the class (the shared "classMembers" table). */
    static void addMember(Data d, String classId, String studentId) {
        JsonObject row = new JsonObject();
        row.addProperty("classId", classId);
        row.addProperty("studentId", studentId);
        row.addProperty("joinTime", now());
        d.table("classMembers").add(row);
    }

    static boolean isMember(Data d, String classId, String studentId) {
        for (JsonObject m : d.table("classMembers")) {
            if (classId.equals(Req.str(m, "classId")) && studentId.equals(Req.str(m, "studentId"))) return true;
        }
        return false;
    }

    static JsonObject classById(Data d, String id) {
        for (JsonObject c : d.table("classes")) {
            if (id.equals(Req.str(c, "id"))) return c;
        }
        return null;
    }

    private static JsonObject findClass(Data d, String id) throws ApiError {
        JsonObject c = classById(d, id);
        if (c == null) throw new ApiError(400, "班级不存在");
        return c;
    }

    static JsonObject ownClass(Data d, Req req, String id) throws ApiError {
        JsonObject c = findClass(d, id);
        if (!req.user.id.equals(Req.str(c, "teacherId"))) throw new ApiError(403, "无权操作该班级");
        return c;
    }

    private static String className(String name) throws ApiError {
        name = name.trim();
        if (name.isEmpty()) throw new ApiError(400, "请输入班级名称");
        return name;
    }

    /** The teacher's classes, newest first, as ClassBean reads them. */
    private static List<Map<String, Object>> classesOf(Data d, String teacherId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : d.table("classes")) {
            if (!teacherId.equals(Req.str(c, "teacherId"))) continue;
            int people = 0;
            for (JsonObject m : d.table("classMembers")) {
                if (Req.str(c, "id").equals(Req.str(m, "classId"))) people++;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("classId", Req.str(c, "id"));
            r.put("className", Req.str(c, "className"));
            r.put("schoolName", Req.str(c, "schoolName"));
            r.put("peopleNum", people);
            r.put("createTime", Req.str(c, "createTime"));
            list.add(0, r);
        }
        return list;
    }

    /** The ClassMemberBean fields of a student. */
    private static Map<String, Object> member(Data.User u) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("studentId", u.id);
        r.put("studentName", u.username);
        r.put("studentImgUrl", u.image);
        r.put("hasVip", u.artVip);
        return r;
    }

    private static List<JsonObject> teacherMessages(Data d, String teacherId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : d.table("messages")) {
            if (JOIN_REQUEST.equals(Req.str(m, "kind")) && teacherId.equals(Req.str(m, "toUserId"))) list.add(m);
        }
        return list;
    }

    static JsonObject pending(Data d, String kind, String fromUserId, String classId) {
        for (JsonObject m : d.table("messages")) {
            if (kind.equals(Req.str(m, "kind")) && fromUserId.equals(Req.str(m, "fromUserId"))
                    && classId.equals(Req.str(m, "classId")) && m.get("status").getAsInt() == 0) return m;
        }
        return null;
    }

    static JsonObject message(String kind, String from, String to, String classId, String remarks) {
        JsonObject m = new JsonObject();
        m.addProperty("id", Data.newId());
        m.addProperty("kind", kind);
        m.addProperty("fromUserId", from);
        m.addProperty("toUserId", to);
        m.addProperty("classId", classId);
        m.addProperty("status", 0);
        m.addProperty("read", false);
        m.addProperty("createTime", now());
        m.addProperty("remarks", remarks);
        return m;
    }

    /** A page of rows as {items, total}, from the pageNum/pageSize query (1 and 10 when absent). */
    static Map<String, Object> page(Req req, List<?> rows) throws ApiError {
        int num;
        int size;
        try {
            num = req.q("pageNum").isEmpty() ? 1 : Integer.parseInt(req.q("pageNum"));
            size = req.q("pageSize").isEmpty() ? 10 : Integer.parseInt(req.q("pageSize"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "分页参数不正确");
        }
        if (num < 1 || size < 1) throw new ApiError(400, "分页参数不正确");
        int from = (int) Math.min((long) (num - 1) * size, rows.size());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("items", new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))));
        r.put("total", rows.size());
        return r;
    }
}
