/*
 * Registers the student-side routes on the StubServer, and most handlers read or change the
 * in-memory JSON row tables of the shared Data object while they hold its monitor. Rows are found
 * by linear scans through row and rows, and replies are built as LinkedHashMaps; bad input raises
 * ApiError 400 with a Chinese message. Invitation and link replies first go through answer, which
 * accepts only a message of the given kind that is addressed to the caller and still has status 0,
 * then sets its status to 1 or 2 and marks it read. The route acts on the reply only after that.
 * Date windows and coupon expiry compare timestamp strings with compareTo against the output of
 * format, which uses the pattern "yyyy-MM-dd HH:mm:ss". A purchase takes two calls: pay/ali/str
 * stores an unpaid order, with any coupon discount floored at zero, and markOrderPaid alone sets
 * it paid, spends the coupon and grants VIP. A test finds the order to pay through lastOrder.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req.ApiError;

/**
 * The student's endpoints of the stand-in backend server (see {@link StubServer}): the student
 * side of classes and messages, parent and subject-teacher links, the exercise visibility, the
 * free-practice counts and records, coupons and the VIP purchase, the app announcement. Field
 * names follow the student's beans (ClassListItemBean, SearchResultBean, MsgListItemBean,
 * FreePratcticeBean, ResultCountExercisesType, ResultStudentQuerySubjectTeacherModel,
 * ResultStudentCouponListModel, PayModel).
 *
 * <p>Tables it shares (rows as WORKFLOW.md names them): "classes", "classMembers" (this class adds
 * {@code hasOnline} "0"/"1", set by signing in), "messages" (kinds CLASS_INVITE, PARENT_LINK and
 * SUBJECT_LINK are the student's; it adds {@code remarks}), "parentLinks", "subjectLinks" (it adds
 * {@code id}), "exercises" (read). Tables it writes and documents here:
 * <ul>
 * <li>"exercisesConfigs": {id, studentId, visible} — whether the teacher may see the student's
 * free practice;
 * <li>"couponRecords": {couponsRecordId, couponsId, studentId, teacherId, money, createTime,
 * expireTime, used} — a coupon a teacher gave; the kinds are the seed table "coupons" {couponsId,
 * money, type, validDays};
 * <li>"payOrders": {outTradeNo, userId, itemId, couponRecordId, amount, paid, createTime} — paid
 * only by a test's own call ({@link StubServer#markOrderPaid(String)}); the items are the seed
 * table "payItems" {id, name, months, price};
 * <li>"appMsgs": {content} — the announcement; the newest counts; none in the seed, a test sets one
 * with {@link StubServer#setAppMsg(String)}.
 * </ul>
 */
final class StudentApi {
    private StudentApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "msg/queryAppMsg", true, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            synchronized (d) {
                List<JsonObject> msgs = d.table("appMsgs");
                m.put("content", msgs.isEmpty() ? "" : str(msgs.get(msgs.size() - 1), "content"));
            }
            return m;
        });

        // ---- classes ----
        s.route("POST", "class/queryPageByStudent", true, req -> {
            List<Object> items = new ArrayList<>();
            synchronized (d) {
                for (JsonObject member : d.table("classMembers")) {
                    JsonObject c = ClassApi.classById(d, str(member, "classId"));
                    if (!req.user.id.equals(str(member, "studentId")) || c == null) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("classId", str(c, "id"));
                    m.put("className", str(c, "className"));
                    m.put("peopleNum", rows(d, "classMembers", "classId", str(c, "id")).size());
                    m.put("hasOnline", member.has("hasOnline") ? str(member, "hasOnline") : "0");
                    m.put("schoolName", str(c, "schoolName"));
                    items.add(0, m);
                }
            }
            return ClassApi.page(req, items);
        });
        s.route("POST", "class/serchClass", true, req -> {
            String value = req.q("serchValue");
            if (value.isEmpty()) throw new ApiError(400, "请输入班级名称");
            List<Object> found = new ArrayList<>();
            synchronized (d) {
                for (JsonObject c : d.table("classes")) {
                    if (!str(c, "className").contains(value)) continue;
                    Data.User teacher = d.userById(str(c, "teacherId"));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("classId", str(c, "id"));
                    m.put("className", str(c, "className"));
                    m.put("teacherId", str(c, "teacherId"));
                    m.put("teacherName", teacher == null ? "" : teacher.username);
                    m.put("teacherImg", teacher == null ? "" : teacher.image);
                    found.add(m);
                }
            }
            return found;
        });
        s.route("POST", "classMember/addStudentByQR", true, req -> {
            synchronized (d) {
                joinClass(d, existingClass(d, req.q("classId")), req.user.id);
            }
            return null;
        });
        s.route("POST", "class/queryOnLineByStudent", true, req -> {
            synchronized (d) {
                JsonObject member = member(d, req.q("classId"), req.q("studentId"));
                return member != null && "1".equals(str(member, "hasOnline")) ? "1" : "0";
            }
        });
        s.route("POST", "classMember/signIn", true, req -> {
            synchronized (d) {
                JsonObject member = member(d, req.q("classId"), req.user.id);
                if (member == null) throw new ApiError(400, "你不在这个班级");
                member.addProperty("hasOnline", "1".equals(req.q("hasOnline")) ? "1" : "0");
            }
            return null;
        });
        s.route("POST", "classMember/withdrawal", true, req -> {
            synchronized (d) {
                JsonObject member = member(d, req.q("classId"), req.user.id);
                if (member == null) throw new ApiError(400, "你不在这个班级");
                d.table("classMembers").remove(member);
            }
            return null;
        });

        // ---- messages ----
        s.route("POST", "classMemberMsg/queryMesByStudent", true, req -> {
            List<Object> items = new ArrayList<>();
            synchronized (d) {
                for (JsonObject msg : d.table("messages")) {
                    String kind = str(msg, "kind");
                    if (!req.user.id.equals(str(msg, "toUserId")) || kind.equals("JOIN_REQUEST")) continue;
                    Data.User from = d.userById(str(msg, "fromUserId"));
                    String name = from == null ? "" : from.username;
                    JsonObject c = ClassApi.classById(d, str(msg, "classId"));
                    String content = kind.equals("CLASS_INVITE") ? name + "老师邀请你加入班级“" + (c == null ? "" : str(c, "className")) + "”"
                            : kind.equals("PARENT_LINK") ? name + "申请关联为你的家长" : name + "老师申请成为你的主科老师";
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", str(msg, "id"));
                    m.put("kind", kind);
                    m.put("status", msg.get("status").getAsInt());
                    m.put("studentName", name);
                    m.put("studentImgUrl", from == null ? "" : from.image);
                    m.put("mesContent", content);
                    items.add(0, m);
                }
            }
            return ClassApi.page(req, items);
        });
        s.route("POST", "classMemberMsg/countMesNumByReader", true, req -> {
            int n = 0;
            synchronized (d) {
                for (JsonObject msg : d.table("messages")) {
                    if (req.user.id.equals(str(msg, "toUserId")) && !msg.get("read").getAsBoolean()) n++;
                }
            }
            // 以字符串返回：数字经 Gson 转回来会成 "3.0"
            return Integer.toString(n);
        });
        s.route("POST", "classMemberMsg/updateMesReader", true, req -> {
            synchronized (d) {
                for (JsonObject msg : d.table("messages")) {
                    if (req.user.id.equals(str(msg, "toUserId"))) msg.addProperty("read", true);
                }
            }
            return null;
        });
        s.route("POST", "classMember/approvalClassInvitation", true, req -> {
            synchronized (d) {
                JsonObject msg = answer(d, req, "classApprovalId", "CLASS_INVITE");
                if (msg.get("status").getAsInt() == 1) joinClass(d, existingClass(d, str(msg, "classId")), req.user.id);
            }
            return null;
        });
        s.route("POST", "parent/approval", true, req -> {
            synchronized (d) {
                JsonObject msg = answer(d, req, "studentApprovalId", "PARENT_LINK");
                if (msg.get("status").getAsInt() == 1 && !linked(d, "parentLinks", "parentId", str(msg, "fromUserId"), req.user.id)) {
                    JsonObject link = new JsonObject();
                    link.addProperty("parentId", str(msg, "fromUserId"));
                    link.addProperty("studentId", req.user.id);
                    link.addProperty("createTime", now());
                    d.table("parentLinks").add(link);
                }
            }
            return null;
        });

        // ---- subject teacher ----
        s.route("POST", "subject/teacher/apply", true, req -> {
            synchronized (d) {
                Data.User student = d.userByPhone(req.q("phoneNum"));
                if (student == null) throw new ApiError(400, "该手机号未注册");
                if (!"STUDENT".equals(student.currentRole)) throw new ApiError(400, "该用户不是学生");
                if (linked(d, "subjectLinks", "teacherId", req.user.id, student.id)) throw new ApiError(400, "已关联该学生");
                d.table("messages").add(ClassApi.message("SUBJECT_LINK", req.user.id, student.id, "", req.q("remarks")));
            }
            return null;
        });
        s.route("POST", "subject/student/approval", true, req -> {
            synchronized (d) {
                JsonObject msg = answer(d, req, "studentApprovalId", "SUBJECT_LINK");
                if (msg.get("status").getAsInt() == 1) linkSubject(d, str(msg, "fromUserId"), req.user.id);
            }
            return null;
        });
        s.route("POST", "subject/student/scanAssociation", true, req -> {
            synchronized (d) {
                Data.User other = d.userById(req.q("userId"));
                if (other == null || other == req.user) throw new ApiError(400, "无效二维码");
                // role 是扫码的一方：学生扫老师的码，或老师扫学生“我的二维码”
                if ("STUDENT".equals(req.q("role"))) {
                    linkSubject(d, other.id, req.user.id);
                } else if ("TEACHER".equals(req.q("role"))) {
                    linkSubject(d, req.user.id, other.id);
                } else {
                    throw new ApiError(400, "身份不正确");
                }
            }
            return null;
        });
        s.route("POST", "subject/student/serchChildren", true, req -> {
            List<Object> items = new ArrayList<>();
            synchronized (d) {
                for (JsonObject link : d.table("subjectLinks")) {
                    if (!req.user.id.equals(str(link, "studentId"))) continue;
                    Data.User teacher = d.userById(str(link, "teacherId"));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("userName", teacher == null ? "" : teacher.username);
                    m.put("userImg", teacher == null ? "" : teacher.image);
                    m.put("subjectStudentId", str(link, "id"));
                    m.put("teacherApplyId", str(link, "teacherId"));
                    items.add(m);
                }
            }
            return ClassApi.page(req, items);
        });
        s.route("POST", "subject/student/relieve", true, req -> {
            synchronized (d) {
                JsonObject link = row(d, "subjectLinks", "id", req.q("studentApprovalId"));
                if (link == null || !req.user.id.equals(str(link, "studentId")) || !str(link, "teacherId").equals(req.q("teacherApplyId"))) {
                    throw new ApiError(400, "未关联该主科老师");
                }
                d.table("subjectLinks").remove(link);
            }
            return null;
        });

        // ---- exercises ----
        s.route("POST", "exercisesConfig/select", true, req -> {
            synchronized (d) {
                JsonObject config = exercisesConfig(d, req.user.id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", str(config, "id"));
                m.put("visible", config.get("visible").getAsBoolean());
                return m;
            }
        });
        s.route("POST", "exercisesConfig/update", true, req -> {
            String visible = req.q("visible");
            if (!visible.equals("true") && !visible.equals("false")) throw new ApiError(400, "visible 不正确");
            synchronized (d) {
                JsonObject config = row(d, "exercisesConfigs", "id", req.q("id"));
                if (config == null || !req.user.id.equals(str(config, "studentId"))) throw new ApiError(400, "设置不存在");
                config.addProperty("visible", Boolean.parseBoolean(visible));
            }
            return null;
        });
        s.route("POST", "exercises/countExercisesType", true, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            String[][] codes = {{"MUSIC_THEORY", "musictheory"}, {"LISTENING_SOUND", "listeningSound"},
                    {"MUSIC_APPRECIATION", "musicAppreciation"}, {"SIGHT_SINGING", "sightSinging"}};
            Calendar week = Calendar.getInstance();
            week.add(Calendar.DAY_OF_MONTH, -7);
            String weekStart = format(week.getTime());
            synchronized (d) {
                for (String[] code : codes) {
                    int mine = 0, all = 0, weekDone = 0, weekPassed = 0;
                    for (JsonObject e : d.table("exercises")) {
                        if (!code[0].equals(str(e, "exercisesCode"))) continue;
                        all++;
                        if (!req.user.id.equals(str(e, "studentId"))) continue;
                        mine++;
                        if (str(e, "createTime").compareTo(weekStart) >= 0) {
                            weekDone++;
                            if (score(e) >= 60) weekPassed++;
                        }
                    }
                    m.put(code[1] + "Number", Integer.toString(mine));
                    m.put(code[1] + "Total", Integer.toString(all));
                    m.put(code[1] + "s", Integer.toString(weekDone == 0 ? 0 : weekPassed * 100 / weekDone));
                }
            }
            return m;
        });
        s.route("POST", "exercises/queryPage", true, req -> {
            String since = since(req.q("type"));
            List<Object> items = new ArrayList<>();
            synchronized (d) {
                for (JsonObject e : d.table("exercises")) {
                    if (!req.q("userId").equals(str(e, "studentId")) || !req.q("exercisesCode").equals(str(e, "exercisesCode"))
                            || str(e, "createTime").compareTo(since) < 0) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", str(e, "id"));
                    m.put("studentId", str(e, "studentId"));
                    m.put("exercisesGrade", str(e, "exercisesGrade"));
                    m.put("exercisesCode", str(e, "exercisesCode"));
                    m.put("difficultyByMapping", str(e, "exercisesDifficulty"));
                    m.put("exercisesName", str(e, "exercisesName"));
                    m.put("createTime", str(e, "createTime"));
                    m.put("score", Integer.toString(score(e)));
                    items.add(0, m);
                }
            }
            return ClassApi.page(req, items);
        });

        // ---- coupons and the VIP purchase ----
        s.route("POST", "coupons/queryCouponsList", true, req -> {
            List<Object> kinds = new ArrayList<>();
            for (JsonObject c : d.table("coupons")) {
                if (!req.q("type").isEmpty() && !req.q("type").equals(str(c, "type"))) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("couponsId", str(c, "couponsId"));
                m.put("money", c.get("money").getAsInt());
                kinds.add(m);
            }
            return kinds;
        });
        s.route("POST", "coupons/sendCouponToStudent", true, req -> {
            JsonObject kind = null;
            synchronized (d) {
                kind = row(d, "coupons", "couponsId", req.q("couponsId"));
            }
            if (kind == null) throw new ApiError(400, "优惠券不存在");
            synchronized (d) {
                if (d.userById(req.q("studentId")) == null) throw new ApiError(400, "学生不存在");
                Calendar expire = Calendar.getInstance();
                expire.add(Calendar.DAY_OF_MONTH, kind.get("validDays").getAsInt());
                JsonObject r = new JsonObject();
                r.addProperty("couponsRecordId", Data.newId());
                r.addProperty("couponsId", str(kind, "couponsId"));
                r.addProperty("studentId", req.q("studentId"));
                r.addProperty("teacherId", req.user.id);
                r.addProperty("money", kind.get("money").getAsInt());
                r.addProperty("createTime", now());
                r.addProperty("expireTime", format(expire.getTime()));
                r.addProperty("used", false);
                d.table("couponRecords").add(r);
            }
            return null;
        });
        s.route("POST", "coupons/queryCouponsRecordByStudentList", true, req -> {
            List<Object> items = new ArrayList<>();
            String now = now();
            synchronized (d) {
                for (JsonObject r : d.table("couponRecords")) {
                    if (!req.user.id.equals(str(r, "studentId")) || r.get("used").getAsBoolean() || str(r, "expireTime").compareTo(now) < 0) continue;
                    Data.User teacher = d.userById(str(r, "teacherId"));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("couponsId", str(r, "couponsId"));
                    m.put("couponsRecordId", str(r, "couponsRecordId"));
                    m.put("createTime", str(r, "createTime"));
                    m.put("expireTime", str(r, "expireTime"));
                    m.put("money", r.get("money").getAsInt());
                    m.put("teacherName", teacher == null ? "" : teacher.username);
                    items.add(m);
                }
            }
            JsonObject body = req.json();
            return page(items, body.has("pageNum") ? body.get("pageNum").getAsInt() : 1, body.has("pageSize") ? body.get("pageSize").getAsInt() : 10);
        });
        s.route("GET", "pay/items", true, req -> {
            List<Object> items = new ArrayList<>();
            synchronized (d) {
                items.addAll(d.table("payItems"));
            }
            return items;
        });
        s.route("POST", "pay/ali/str", true, req -> {
            JsonObject b = req.json();
            String outTradeNo = Req.str(b, "outTradeNo");
            if (outTradeNo.isEmpty()) throw new ApiError(400, "缺少订单号");
            synchronized (d) {
                JsonObject item = payItem(d, Req.str(b, "itemId"));
                if (item == null) throw new ApiError(400, "请选择会员套餐");
                if (row(d, "payOrders", "outTradeNo", outTradeNo) != null) throw new ApiError(400, "订单号重复");
                int amount = item.get("price").getAsInt();
                String couponId = Req.str(b, "couponRecordId");
                if (!couponId.isEmpty()) {
                    JsonObject coupon = row(d, "couponRecords", "couponsRecordId", couponId);
                    if (coupon == null || !req.user.id.equals(str(coupon, "studentId")) || coupon.get("used").getAsBoolean()
                            || str(coupon, "expireTime").compareTo(now()) < 0) {
                        throw new ApiError(400, "优惠券不可用");
                    }
                    amount = Math.max(0, amount - coupon.get("money").getAsInt());
                }
                JsonObject order = new JsonObject();
                order.addProperty("outTradeNo", outTradeNo);
                order.addProperty("userId", req.user.id);
                order.addProperty("itemId", str(item, "id"));
                order.addProperty("couponRecordId", couponId);
                order.addProperty("amount", amount);
                order.addProperty("paid", false);
                order.addProperty("createTime", now());
                d.table("payOrders").add(order);
                // 支付宝客户端要的订单串（这里只是一串参数，不签名）
                return "out_trade_no=" + outTradeNo + "&total_amount=" + amount + "&subject=" + str(item, "name");
            }
        });
        s.route("GET", "pay/ali/*", true, req -> {
            synchronized (d) {
                JsonObject order = row(d, "payOrders", "outTradeNo", req.pathRest);
                if (order == null || !req.user.id.equals(str(order, "userId"))) throw new ApiError(400, "订单不存在");
                return order.get("paid").getAsBoolean();
            }
        });
    }

    /**
     * Marks an order paid, as the payment service would report it: the coupon is spent and the
     * buyer becomes VIP for the item's months. Only a test calls this.
     */
    static void markOrderPaid(StubServer s, String outTradeNo) {
        Data d = s.data;
        synchronized (d) {
            JsonObject order = row(d, "payOrders", "outTradeNo", outTradeNo);
            if (order == null) throw new IllegalArgumentException("no order " + outTradeNo);
            order.addProperty("paid", true);
            JsonObject coupon = row(d, "couponRecords", "couponsRecordId", str(order, "couponRecordId"));
            if (coupon != null) coupon.addProperty("used", true);
            s.setVip(d.userById(str(order, "userId")).phone, payItem(d, str(order, "itemId")).get("months").getAsInt());
        }
    }

    /** The newest order of the user of that phone, or null. */
    static String lastOrder(StubServer s, String phone) {
        Data d = s.data;
        synchronized (d) {
            Data.User u = d.userByPhone(phone);
            List<JsonObject> mine = u == null ? new ArrayList<>() : rows(d, "payOrders", "userId", u.id);
            return mine.isEmpty() ? null : str(mine.get(mine.size() - 1), "outTradeNo");
        }
    }

    // ---- helpers (call them holding the Data lock) ----

    private static JsonObject answer(Data d, Req req, String idParam, String kind) throws ApiError {
        JsonObject msg = row(d, "messages", "id", req.q(idParam));
        if (msg == null || !kind.equals(str(msg, "kind")) || !req.user.id.equals(str(msg, "toUserId"))) throw new ApiError(400, "消息不存在");
        if (msg.get("status").getAsInt() != 0) throw new ApiError(400, "该消息已处理");
        String status = req.q("status");
        if (!status.equals("1") && !status.equals("2")) throw new ApiError(400, "status 不正确");
        msg.addProperty("status", Integer.parseInt(status));
        msg.addProperty("read", true);
        return msg;
    }

    private static JsonObject existingClass(Data d, String classId) throws ApiError {
        JsonObject c = ClassApi.classById(d, classId);
        if (c == null) throw new ApiError(400, "班级不存在");
        return c;
    }

    private static void joinClass(Data d, JsonObject c, String studentId) throws ApiError {
        if (ClassApi.isMember(d, str(c, "id"), studentId)) throw new ApiError(400, "你已在该班级中");
        ClassApi.addMember(d, str(c, "id"), studentId);
    }

    private static JsonObject member(Data d, String classId, String studentId) {
        for (JsonObject m : d.table("classMembers")) {
            if (str(m, "classId").equals(classId) && str(m, "studentId").equals(studentId)) return m;
        }
        return null;
    }

    private static boolean linked(Data d, String table, String field, String otherId, String studentId) {
        for (JsonObject link : d.table(table)) {
            if (str(link, field).equals(otherId) && str(link, "studentId").equals(studentId)) return true;
        }
        return false;
    }

    private static void linkSubject(Data d, String teacherId, String studentId) throws ApiError {
        if (linked(d, "subjectLinks", "teacherId", teacherId, studentId)) throw new ApiError(400, "已关联该主科老师");
        JsonObject link = new JsonObject();
        link.addProperty("id", Data.newId());
        link.addProperty("teacherId", teacherId);
        link.addProperty("studentId", studentId);
        link.addProperty("createTime", now());
        d.table("subjectLinks").add(link);
    }

    private static JsonObject exercisesConfig(Data d, String studentId) {
        JsonObject config = row(d, "exercisesConfigs", "studentId", studentId);
        if (config == null) {
            config = new JsonObject();
            config.addProperty("id", Data.newId());
            config.addProperty("studentId", studentId);
            config.addProperty("visible", true);
            d.table("exercisesConfigs").add(config);
        }
        return config;
    }

    private static JsonObject payItem(Data d, String id) {
        return row(d, "payItems", "id", id);
    }

    private static int score(JsonObject exercise) {
        return exercise.has("score") && !exercise.get("score").isJsonNull() ? (int) exercise.get("score").getAsDouble() : 0;
    }

    /** The start of the period the history tabs ask for: type 0 seven days, 1 thirty days, 2 half a year. */
    static String since(String type) throws ApiError {
        Calendar c = Calendar.getInstance();
        if (type.equals("0")) {
            c.add(Calendar.DAY_OF_MONTH, -7);
        } else if (type.equals("1")) {
            c.add(Calendar.DAY_OF_MONTH, -30);
        } else if (type.equals("2")) {
            c.add(Calendar.MONTH, -6);
        } else {
            throw new ApiError(400, "type 不正确");
        }
        return format(c.getTime());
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

    private static String str(JsonObject o, String name) {
        return Req.str(o, name);
    }

    /** {total, items} of a page asked for in a JSON body (RequestStudentCouponListModel). */
    private static Map<String, Object> page(List<Object> all, int pageNum, int pageSize) throws ApiError {
        if (pageNum < 1 || pageSize < 1) throw new ApiError(400, "分页参数不正确");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        m.put("items", all.subList(from, Math.min(all.size(), from + pageSize)));
        return m;
    }


    private static String now() {
        return ClassApi.now();
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
