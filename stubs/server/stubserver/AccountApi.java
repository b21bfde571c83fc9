/*
 * Each account route is registered on the server's route table. Every handler reads and writes the
 * shared in-memory Data and synchronizes on it whenever a user's fields are read together or
 * changed. Routes registered with true use req.user, the calling user, and the others do not touch
 * it. A failed check throws ApiError with a status and a Chinese message. login instead builds its
 * own RawAnswer, so it can answer outside that path. A phone must be 11 digits: a 1, then 3 to 9,
 * then nine more digits. Register and reset check the number and the code, use up the code and
 * change the user, all under one lock.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.Req.ApiError;

/**
 * Account endpoints of the stand-in backend server (see {@link StubServer}): login, SMS codes,
 * register, password reset, profile, role, province, login log. JSON field names follow the
 * app's beans (RegisterModel, ResetPwdModel, CompleteUserInfo, ResultUserDetailModel,
 * ResultProvinceSelectModel).
 */
final class AccountApi {
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    private AccountApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "oauth/login", false, req -> login(d, req));
        s.route("GET", "sms", false, req -> {
            String phone = phone(req.q("phoneNum"));
            String code = d.newSmsCode(phone);
            // 短信网关的替身: 验证码打印在控制台
            System.out.println("[stubserver sms] " + phone + " -> " + code);
            return null;
        });
        s.route("GET", "sms/verify", false, req -> {
            checkSms(d, phone(req.q("phoneNum")), req.q("checkCode"));
            return null;
        });
        s.route("POST", "user/register", false, req -> {
            JsonObject b = req.json();
            String phone = phone(Req.str(b, "phoneNum"));
            String password = Req.str(b, "password");
            if (password.trim().isEmpty()) throw new ApiError(400, "请输入密码");
            synchronized (d) {
                if (d.userByPhone(phone) != null) throw new ApiError(400, "该手机号已注册");
                checkSms(d, phone, Req.str(b, "verifyCode").trim());
                d.consumeSmsCode(phone);
                d.addUser(phone, password);
            }
            return null;
        });
        s.route("PUT", "user/password", false, req -> {
            JsonObject b = req.json();
            String phone = phone(Req.str(b, "phoneNum"));
            String password = Req.str(b, "password");
            if (password.trim().isEmpty()) throw new ApiError(400, "请输入新密码");
            synchronized (d) {
                Data.User u = d.userByPhone(phone);
                if (u == null) throw new ApiError(400, "该手机号未注册");
                checkSms(d, phone, Req.str(b, "verifyCode").trim());
                d.consumeSmsCode(phone);
                d.setPassword(u, password);
                // 重置密码后旧的登录全部失效
                d.revokeTokens(u);
            }
            return null;
        });
        s.route("POST", "user/complete", true, req -> {
            JsonObject b = req.json();
            String name = Req.str(b, "username").trim();
            if (name.isEmpty()) throw new ApiError(400, "请输入姓名");
            if (name.length() > 20) throw new ApiError(400, "姓名不能超过20个字");
            int sex = b.has("sex") && !b.get("sex").isJsonNull() ? b.get("sex").getAsInt() : req.user.sex;
            if (sex != 0 && sex != 1) throw new ApiError(400, "性别不正确");
            String idNum = Req.str(b, "idNum").trim();
            if (!idNum.isEmpty() && !idNum.matches("\\d{17}[\\dXx]")) throw new ApiError(400, "身份证号格式不正确");
            synchronized (d) {
                req.user.username = name;
                req.user.sex = sex;
                if (!idNum.isEmpty()) req.user.idNum = idNum;
            }
            return null;
        });
        s.route("PUT", "user/switch", true, req -> {
            if (!d.clientTypes.contains(req.q("clientType"))) throw new ApiError(400, "客户端类型不正确");
            String role = req.q("role");
            if (!d.roles.contains(role)) throw new ApiError(400, "身份不正确");
            synchronized (d) {
                req.user.currentRole = role;
            }
            return null;
        });
        s.route("GET", "user/detail", true, req -> detail(d, req.user));
        s.route("POST", "user/vip/getUserVipDetail", true, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            synchronized (d) {
                if (!req.user.artVip) throw new ApiError(400, "您还不是会员");
                m.put("vipCycle", req.user.vipCycle);
                m.put("endTime", req.user.vipEndTime);
            }
            return m;
        });
        s.route("POST", "report/provinceRanked/querySelectProvinceByUser", true, req -> {
            String id;
            synchronized (d) {
                id = req.user.provinceId;
            }
            if (id.isEmpty()) return null;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("name", d.provinces.get(id));
            return m;
        });
        s.route("POST", "report/provinceRanked/insertUserSelectProvince", true, req -> {
            String id = req.q("provinceId");
            if (!d.provinces.containsKey(id)) throw new ApiError(400, "请选择所在省份");
            synchronized (d) {
                req.user.provinceId = id;
            }
            return null;
        });
        s.route("POST", "logUser/createLoginLog", true, req -> {
            String type = req.q("systemType");
            if (type.isEmpty()) throw new ApiError(400, "缺少 systemType");
            d.addLoginLog(req.user, type);
            return null;
        });
    }

    /** The ResultUserDetailModel fields of a user. */
    static Map<String, Object> detail(Data d, Data.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (d) {
            m.put("id", u.id);
            m.put("username", u.username);
            m.put("phone", u.phone);
            m.put("sex", u.sex);
            m.put("idNum", u.idNum);
            m.put("image", u.image);
            m.put("currentRole", u.currentRole);
            m.put("artVip", u.artVip);
        }
        return m;
    }

    /**
     * OAuth password grant as LoginActivity/SetPasswordActivity send it: a Basic client header
     * and a form. Success is {code:200, data:token}; a wrong phone or password is a code-400
     * envelope whose msg holds "用户名或密码错误"; a bad client or grant is a non-200 status with
     * "message", as that branch of the app reads it.
     */
    private static Object login(Data d, Req req) {
        String basic = req.header("Authorization");
        String client = null;
        if (basic != null && basic.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                client = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
                // stays null
            }
        }
        int colon = client == null ? -1 : client.indexOf(':');
        if (colon < 0 || !client.substring(colon + 1).equals(d.clients.get(client.substring(0, colon)))) {
            return raw(401, "客户端认证失败");
        }
        Map<String, String> form = req.form();
        if (!"password".equals(form.get("grant_type"))) return raw(400, "不支持的授权类型");
        String phone = form.get("username") == null ? "" : form.get("username").trim();
        String password = form.get("password") == null ? "" : form.get("password");
        Data.User u = d.userByPhone(phone);
        if (u == null || !d.checkPassword(u, password)) {
            return new StubServer.RawAnswer(200, StubServer.envelope(400, "用户名或密码错误", null));
        }
        return new StubServer.RawAnswer(200, StubServer.envelope(200, "成功", d.newToken(u)));
    }

    private static StubServer.RawAnswer raw(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", status);
        m.put("message", message);
        return new StubServer.RawAnswer(status, m);
    }

    private static String phone(String phone) throws ApiError {
        if (!PHONE.matcher(phone).matches()) throw new ApiError(400, "手机号格式不正确");
        return phone;
    }

    private static void checkSms(Data d, String phone, String code) throws ApiError {
        String error = d.checkSmsCode(phone, code);
        if (error != null) throw new ApiError(400, error);
    }
}
