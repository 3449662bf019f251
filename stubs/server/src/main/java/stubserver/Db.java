// Part of the replacement server for the app's backend (own code, not the real service): the data it holds in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Req.dbl;
import static stubserver.Req.num;
import static stubserver.Req.str;

final class Db {
    static final String[][] SOIL = {{"soilType", "土类"}, {"subType", "亚类"}, {"soilGenus", "土属"}, {"capacity", "容重"},
            {"porosity", "孔隙度"}, {"ph", "pH值"}, {"orgMatter", "有机质"}, {"nitrogen", "全氮"}, {"phosphorus", "全磷"},
            {"alkNitrogen", "碱解氮"}, {"avaPhosphorus", "有效磷"}, {"avaKalium", "速效钾"}};

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject weather;
    final Map<String, Integer> seq = new HashMap<>();      // counter -> last id (seed ids stay below 100)
    final Map<String, Integer> tickets = new HashMap<>();  // ticket -> user id
    final Map<String, String> captchas = new HashMap<>();  // "mobile|type" -> "code|expiry ms"
    final Map<String, String> votes = new HashMap<>();     // "user|type|refId" -> opr
    final Set<String> follows = new HashSet<>();           // "user|type|refId"
    final Map<String, byte[]> files = new HashMap<>();     // stored path -> bytes

    Db() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Db.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) tables.put(e.getKey(), Req.list(seed, e.getKey()));
        }
        weather = seed.getAsJsonObject("weather");
    }

    List<JsonObject> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    /** The table's rows, newest first. */
    List<JsonObject> newest(String table) {
        List<JsonObject> l = new ArrayList<>(t(table));
        Collections.reverse(l);
        return l;
    }

    int next(String counter) {
        int n = seq.getOrDefault(counter, 100) + 1;
        seq.put(counter, n);
        return n;
    }

    JsonObject find(String table, int id) {
        for (JsonObject o : t(table)) if (num(o, "id") == id) return o;
        return null;
    }

    JsonObject get(String table, int id) {
        JsonObject o = find(table, id);
        Req.need(o != null, "内容不存在或已删除");
        return o;
    }

    JsonObject own(String table, int id, int uid) {
        JsonObject o = get(table, id);
        Req.need(num(o, "ownerId") == uid, "只能操作自己发布的内容");
        return o;
    }

    /** A new row owned by uid with the next id of its table. */
    JsonObject add(String table, JsonObject row, int uid) {
        row.addProperty("id", next(table));
        row.addProperty("ownerId", uid);
        row.addProperty("time", System.currentTimeMillis());
        t(table).add(row);
        return row;
    }

    JsonObject byMobile(String mobile) {
        for (JsonObject u : t("users")) if (!mobile.isEmpty() && mobile.equals(str(u, "mobile"))) return u;
        return null;
    }

    /** Nickname, else the masked mobile. */
    String name(int uid) {
        JsonObject u = find("users", uid);
        String n = str(u, "nickName"), m = str(u, "mobile");
        return !n.isEmpty() ? n : m.length() >= 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }

    String phone(int uid) {
        JsonObject u = find("users", uid);
        return str(u, "phone").isEmpty() ? str(u, "mobile") : str(u, "phone");
    }

    /** The rank label that the user's posts reach. */
    String level(int uid) {
        int n = 0;
        for (String t : new String[]{"platePosts", "specialPosts", "softPosts"}) n += count(t, uid);
        String label = "";
        for (JsonObject l : t("levels")) if (n >= num(l, "min")) label = str(l, "label");
        return label;
    }

    int count(String table, int uid) {
        int n = 0;
        for (JsonObject o : t(table)) if (num(o, "ownerId") == uid) n++;
        return n;
    }

    /** The label of the user's approved expert application. */
    String spTag(int uid) {
        for (JsonObject o : t("specialists")) if (num(o, "ownerId") == uid && num(o, "status") == 2) return str(o, "spTag");
        return "";
    }

    int votes(String type, int ref, String opr) {
        int n = 0;
        for (Map.Entry<String, String> e : votes.entrySet()) if (e.getKey().endsWith("|" + type + "|" + ref) && e.getValue().equals(opr)) n++;
        return n;
    }

    void counts(JsonObject out, String type, int ref) {
        out.addProperty("supportCnt", votes(type, ref, "1"));
        out.addProperty("unsupportCnt", votes(type, ref, "0"));
    }

    boolean follows(Integer uid, String type, int ref) { return uid != null && follows.contains(uid + "|" + type + "|" + ref); }

    int followers(String type, int ref) {
        int n = 0;
        for (String f : follows) if (f.endsWith("|" + type + "|" + ref)) n++;
        return n;
    }

    /** The refIds the user follows with this type. */
    Set<Integer> followed(int uid, String type) {
        Set<Integer> s = new HashSet<>();
        for (String f : follows) if (f.startsWith(uid + "|" + type + "|")) s.add(Integer.parseInt(f.substring(f.lastIndexOf('|') + 1)));
        return s;
    }

    /** End of the user's soil-data right in ms, 0 when none. */
    long rightEnd(int uid) {
        for (JsonObject o : t("rights")) if (num(o, "ownerId") == uid && num(o, "rightType") == 3) return (long) dbl(o, "expiry");
        return 0;
    }

    /** The nearest soil point within 50 km, or null. */
    JsonObject soil(double lat, double lng) {
        JsonObject best = null;
        int bestD = 50000;
        if (Double.isNaN(lat + lng)) return null;
        for (JsonObject s : t("soil")) {
            int d = distance(lat, lng, s);
            if (d <= bestD) { best = s; bestD = d; }
        }
        return best;
    }

    /** The soil indicators near a row's point as one object of strings. */
    JsonObject soilInfo(JsonObject row) {
        JsonObject s = soil(dbl(row, "latitude"), dbl(row, "longitude")), o = new JsonObject();
        for (String[] k : SOIL) o.addProperty(k[0], str(s, k[0]));
        return o;
    }

    /** Metres from the point to the row's latitude/longitude; 0 when either is unknown. */
    static int distance(double lat, double lng, JsonObject row) {
        double lat2 = dbl(row, "latitude"), lng2 = dbl(row, "longitude");
        if (Double.isNaN(lat + lng + lat2 + lng2)) return 0;
        double p = Math.toRadians(lat2 - lat), q = Math.toRadians(lng2 - lng);
        double h = Math.pow(Math.sin(p / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(q / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    static String date(long ms, String pattern) { return new SimpleDateFormat(pattern).format(new Date(ms)); }

    /** One page of rows as {totalCount, datas}. */
    static JsonObject page(Req r, List<JsonObject> rows) {
        int size = r.i("pageSize") > 0 ? r.i("pageSize") : 10, from = Math.max(0, r.i("currentPage") - 1) * size;
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", rows.size());
        o.add("datas", Req.array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        return o;
    }
}
