// Part of the replacement server for the app's backend (own code, not the real service): one API call and JSON helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Req {
    interface Api { Object call(Req r); }

    /** A business error: HTTP 200 with success false, this code and message. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
        Fail(String message) { this("1", message); }
    }

    final Db db;
    final JsonObject b;
    final Integer uid;
    final String base;

    Req(Db db, JsonObject b, Integer uid, String base) {
        this.db = db;
        this.b = b;
        this.uid = uid;
        this.base = base;
    }

    /** The ticket's user; without a known ticket the login-expiry reply. */
    int me() {
        if (uid == null) throw new Fail("1001", "登录已过期,请重新登录");
        return uid;
    }

    String s(String k) { return str(b, k); }
    int i(String k) { return num(b, k); }
    boolean has(String k) { return !str(b, k).isEmpty(); }

    /** The id a row shows: 0 on the caller's own rows, the author otherwise. */
    int shown(JsonObject row) {
        int owner = num(row, "ownerId");
        return uid != null && uid == owner ? 0 : owner;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        double d = dbl(o, k);
        return Double.isNaN(d) ? 0 : (int) d;
    }

    static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The named keys of src; a missing key becomes "". */
    static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            o.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
        }
        return o;
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) l.add(x.getAsJsonObject());
        return l;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    static void need(boolean ok, String message) {
        if (!ok) throw new Fail(message);
    }
}
