// Part of the replacement server for the app's backend (own code, not the real service): accounts, profile, experts, notices.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Req.copy;
import static stubserver.Req.need;
import static stubserver.Req.num;
import static stubserver.Req.str;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PROFILE = {"icon", "nickName", "perSignature", "weChat", "phone", "payeeName", "payeeAccount"};

    static void routes(Map<String, Req.Api> m) {
        m.put("user_login/send_register_captcha", r -> {
            String mobile = r.s("mobile");
            need(mobile.length() >= 11, "请输入正确的手机号");
            boolean known = r.db.byMobile(mobile) != null, reset = "2".equals(r.s("type"));
            need(known == reset, known ? "该手机号已注册" : "该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.db.captchas.put(mobile + "|" + (reset ? "2" : "1"), code + "|" + (System.currentTimeMillis() + 600000));
            System.out.println("SMS to " + mobile + ": " + code);
            return null;
        });
        m.put("user_login/register", r -> {
            String mobile = r.s("mobile");
            need(r.db.byMobile(mobile) == null, "该手机号已注册");
            captcha(r, "1");
            need(r.has("password"), "请输入密码");
            JsonObject u = new JsonObject();
            u.addProperty("mobile", mobile);
            u.addProperty("phone", mobile);
            u.addProperty("password", r.s("password"));
            return login(r.db, r.db.add("users", u, 0));
        });
        m.put("user_login/login", r -> {
            JsonObject u = r.db.byMobile(r.s("mobile"));
            need(u != null && r.has("password") && r.s("password").equals(str(u, "password")), "手机号或密码错误");
            return login(r.db, u);
        });
        m.put("user_login/third_login", r -> {
            need(r.has("channelId"), "第三方登录失败");
            for (JsonObject u : r.db.t("users")) {
                if (r.s("channel").equals(str(u, "channel")) && r.s("channelId").equals(str(u, "channelId"))) return login(r.db, u);
            }
            return login(r.db, r.db.add("users", copy(r.b, "channel", "channelId", "icon", "nickName"), 0));
        });
        m.put("user_login/retrieve_password", r -> {
            JsonObject u = r.db.byMobile(r.s("mobile"));
            need(u != null, "该手机号未注册");
            captcha(r, "2");
            need(r.has("password"), "请输入密码");
            u.addProperty("password", r.s("password"));
            return null;
        });
        m.put("user_login/update_pwd", r -> {
            JsonObject u = r.db.get("users", r.me());
            need(!str(u, "password").isEmpty() && str(u, "password").equals(r.s("oldPassword")), "原密码错误");
            need(r.has("password"), "请输入新密码");
            u.addProperty("password", r.s("password"));
            return null;
        });
        m.put("pbUserInfo/getUser_Info", r -> {
            JsonObject u = r.db.get("users", r.me()), o = copy(u, PROFILE);
            o.addProperty("phone", r.db.phone(r.uid));
            for (String k : new String[]{"age", "sex"}) if (u.has(k)) o.addProperty(k, num(u, k)); // only what the user has set
            return o;
        });
        m.put("pbUserInfo/update_Info", r -> {
            JsonObject u = r.db.get("users", r.me());
            for (String k : PROFILE) if (r.b.has(k)) u.addProperty(k, r.s(k));
            for (String k : new String[]{"sex", "age"}) if (r.b.has(k)) u.addProperty(k, r.i(k));
            u.addProperty("address", r.s("address"));
            return null;
        });
        m.put("pbSpecialist/add", r -> {
            r.me();
            need(r.has("spTag"), "请选择专家类型");
            JsonObject a = copy(r.b, "spTag", "spExperience", "identityCard", "spCert");
            a.addProperty("status", 1);
            r.db.add("specialists", a, r.uid);
            return null;
        });
        m.put("pbSpecialist/getUserList", r -> {
            int me = r.me();
            JsonArray a = new JsonArray();
            for (JsonObject s : r.db.newest("specialists")) if (num(s, "ownerId") == me) a.add(copy(s, "status", "spTag"));
            return a;
        });
        m.put("pbSpecialist/deleteMyself", r -> {
            int me = r.me();
            need(r.db.t("specialists").removeIf(s -> num(s, "ownerId") == me), "您还不是专家");
            return null;
        });
        m.put("feedback/save", r -> {
            need(r.has("content"), "请输入反馈内容");
            r.db.add("feedback", copy(r.b, "content", "fbType"), r.uid == null ? 0 : r.uid);
            return null;
        });
        m.put("version/get", r -> {
            JsonObject last = null;
            int os = r.i("os") == 2 ? 2 : 1;
            for (JsonObject v : r.db.t("versions")) if (num(v, "os") == os && (last == null || num(v, "id") > num(last, "id"))) last = v;
            need(last != null, "暂无版本信息");
            JsonObject o = copy(last, "id", "content", "url");
            o.addProperty("url", full(r, str(last, "url")));
            return o;
        });
        m.put("notice/gets", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject n : r.db.t("notices")) {
                JsonObject o = copy(n, "imageUrl", "description");
                o.addProperty("url", full(r, str(n, "url")));
                a.add(o);
            }
            return a;
        });
        m.put("crmPushMsg/gets", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : r.db.t("messages")) {
                int to = num(s, "userId");
                if (to == 0 || r.uid != null && to == r.uid) rows.add(copy(s, "id", "pushTitle", "pushContent", "senderName", "sendTime"));
            }
            rows.sort((a, b) -> Long.compare(b.get("sendTime").getAsLong(), a.get("sendTime").getAsLong()));
            return Db.page(r, rows);
        });
    }

    /** A server path as a full address on this server. */
    static String full(Req r, String url) { return url.startsWith("/") ? r.base + url : url; }

    private static void captcha(Req r, String type) {
        String key = r.s("mobile") + "|" + type, v = r.db.captchas.get(key);
        need(v != null && v.startsWith(r.s("captch") + "|") && r.has("captch")
                && Long.parseLong(v.substring(v.indexOf('|') + 1)) > System.currentTimeMillis(), "验证码错误或已过期");
        r.db.captchas.remove(key);
    }

    private static JsonObject login(Db db, JsonObject u) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        db.tickets.put(ticket, num(u, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("ticket", ticket);
        o.addProperty("userCode", str(u, "id"));
        return o;
    }
}
