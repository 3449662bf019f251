// Part of the replacement server for the app's backend (own code, not the real service): catalogues, soil, gardens, stations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubserver.Req.copy;
import static stubserver.Req.dbl;
import static stubserver.Req.list;
import static stubserver.Req.need;
import static stubserver.Req.num;
import static stubserver.Req.str;

final class Farms {
    static final String[] CROPS = {"grainCrops", "vegCrop", "fruitCrops"};

    static void routes(Map<String, Req.Api> m) {
        m.put("pbPlantType/getList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : r.db.t("fertTypes")) {
                if ((!r.has("cityCode") || r.s("cityCode").equals(str(x, "cityCode"))) && str(x, "typeName").contains(r.s("typeName"))) {
                    rows.add(copy(x, "id", "libId", "typeName", "imgUrl"));
                }
            }
            return Db.page(r, rows);
        });
        m.put("pbPlantType/getPlantTypeListByRoot", r -> Req.array(r.db.t("protTypes")).deepCopy());
        m.put("pbPlantInfo/getList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : r.db.t("plantInfos")) {
                if (r.s("libId").equals(str(x, "libId")) && r.s("plantType").equals(str(x, "plantType"))
                        && r.s("libType").equals(str(x, "libType"))) {
                    rows.add(copy(x, "id", "libId", "plantName", "imgUrl"));
                }
            }
            return Db.page(r, rows);
        });
        m.put("soilInfo/queryByTude", r -> {
            if (r.uid == null || r.db.rightEnd(r.uid) < System.currentTimeMillis()) throw new Req.Fail("1101", "请购买土壤数据年卡");
            JsonObject s = r.db.soil(dbl(r.b, "latitude"), dbl(r.b, "longitude"));
            JsonArray a = new JsonArray();
            for (String[] k : s == null ? new String[0][] : Db.SOIL) {
                JsonObject o = new JsonObject();
                o.addProperty("name", k[1]);
                o.addProperty("value", str(s, k[0]));
                a.add(o);
            }
            return a;
        });

        m.put("farmPlant/queryNear", r -> near(r, "plantGardens", g -> (!r.has("plantType") || r.s("plantType").equals(str(g, "plantType")))
                && str(g, "name").contains(r.s("name")), g -> garden(r, g)));
        m.put("farmPlant/gets", r -> mine(r, "plantGardens", g -> !r.has("plantType") || r.s("plantType").equals(str(g, "plantType"))));
        m.put("farmPlant/queryMyself", r -> {
            int me = r.me();
            Set<Integer> leased = new HashSet<>();
            for (JsonObject o : r.db.t("orders")) {
                int st = num(o, "orderStatus");
                if (num(o, "buyerId") != me || num(o, "orderType") != 2 || st < 2 || st > 4) continue;
                for (JsonObject l : list(o, "orderDetail")) leased.add(num(l, "productId"));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : r.db.newest("plantGardens")) if (num(g, "ownerId") == me || leased.contains(num(g, "id"))) rows.add(garden(r, g));
            return Db.page(r, rows);
        });
        m.put("farmPlant/add", r -> {
            JsonObject g = copy(r.b, "name", "plantType", "buildTime", "addr", "hisProduct", "currentProduct", "currentStatus", "workTime",
                    "describe");
            start(r, g);
            if (!r.has("plantType")) g.addProperty("plantType", "01");
            JsonArray areas = new JsonArray();
            List<String> images = new ArrayList<>();
            for (JsonObject a : list(r.b, "areas")) {
                JsonObject x = copy(a, "area", "eastLength", "southLength", "westLength", "northLength", "imgUrl");
                x.addProperty("id", r.db.next("plantAreas"));
                x.addProperty("plantNo", num(a, "plantNo"));
                for (String k : CROPS) x.addProperty(k, String.valueOf(num(a, k)));
                x.addProperty("status", "01");
                areas.add(x);
                if (!str(a, "imgUrl").isEmpty()) images.add(str(a, "imgUrl"));
            }
            need(areas.size() > 0, "请添加地块");
            g.add("areas", areas);
            g.addProperty("imgUrl", String.join(",", images));
            r.db.add("plantGardens", g, r.uid);
            return null;
        });
        m.put("farmPlant/get", r -> {
            JsonObject g = r.db.get("plantGardens", r.i("id")), o = detail(r, g, 4);
            o.add("areas", g.get("areas").deepCopy());
            for (String k : new String[]{"buildTime", "hisProduct", "currentProduct", "currentStatus", "workTime"}) o.addProperty(k, str(g, k));
            o.addProperty("level", r.db.level(num(g, "ownerId")));
            o.addProperty("plantExp", "");
            return o;
        });
        m.put("farmPlant/delete", r -> delete(r, "plantGardens"));

        m.put("farmPick/queryNear", r -> near(r, "pickGardens", g -> str(g, "name").contains(r.s("name")), g -> garden(r, g)));
        m.put("farmPick/gets", r -> mine(r, "pickGardens", g -> true));
        m.put("farmPick/add", r -> {
            JsonObject g = copy(r.b, "name", "area", "addr", "describe", "plantType");
            start(r, g);
            JsonArray products = new JsonArray();
            List<String> images = new ArrayList<>();
            for (JsonObject p : list(r.b, "products")) {
                JsonObject x = copy(p, "productName", "agrProduct", "ripeningTime", "imgUrl");
                x.addProperty("id", r.db.next("pickProducts"));
                JsonArray specs = new JsonArray();
                for (JsonObject s : list(p, "productAreas")) {
                    JsonObject y = copy(s, "size", "packing", "weight");
                    y.addProperty("id", r.db.next("pickSpecs"));
                    y.addProperty("pickNo", num(s, "pickNo"));
                    y.addProperty("unitPrice", num(s, "unitPrice"));
                    y.addProperty("isFreeMail", num(s, "isFreeMail"));
                    specs.add(y);
                }
                x.add("productAreas", specs);
                products.add(x);
                if (!str(p, "imgUrl").isEmpty()) images.add(str(p, "imgUrl"));
            }
            need(products.size() > 0, "请添加农产品");
            g.add("products", products);
            g.addProperty("imgUrl", String.join(",", images));
            r.db.add("pickGardens", g, r.uid);
            return null;
        });
        m.put("farmPick/get", r -> {
            JsonObject g = r.db.get("pickGardens", r.i("id")), o = detail(r, g, 5);
            o.addProperty("area", str(g, "area"));
            o.add("products", g.get("products").deepCopy());
            return o;
        });
        m.put("farmPick/delete", r -> delete(r, "pickGardens"));

        m.put("framReply/gets", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : r.db.newest("farmReplies")) if (r.s("type").equals(str(x, "type")) && r.i("framId") == num(x, "framId")) rows.add(x);
            return Community.replies(r, rows, r.s("type"));
        });
        m.put("framReply/add", r -> {
            r.me();
            need(r.has("content"), "请输入评论内容");
            String table = "2".equals(r.s("type")) ? "plantGardens" : "3".equals(r.s("type")) ? "pickGardens" : "";
            need(!table.isEmpty(), "参数错误");
            r.db.get(table, r.i("framId"));
            JsonObject x = copy(r.b, "content", "type");
            x.addProperty("framId", r.i("framId"));
            r.db.add("farmReplies", x, r.uid);
            return null;
        });

        m.put("farmStation/gets", r -> near(r, "stations", s -> str(s, "shopName").contains(r.s("shopName")), s -> {
            JsonObject o = copy(s, "shopName", "addr", "shopCode", "bussImg", "shopImg", "latitude", "longitude");
            o.addProperty("id", num(s, "id"));
            o.addProperty("userId", r.shown(s));
            o.addProperty("contacts", r.db.name(num(s, "ownerId")));
            o.addProperty("phone", r.db.phone(num(s, "ownerId")));
            return o;
        }));
        m.put("farmStation/add", r -> {
            JsonObject s = copy(r.b, "shopName", "addr", "shopCode", "bussImg", "shopImg");
            start(r, s);
            r.db.add("stations", s, r.uid);
            return null;
        });
        m.put("farmStation/delete", r -> delete(r, "stations"));
    }

    /** Rows kept by the filter within the request's distance (0 = any), nearest first, each with its distance. */
    private static JsonObject near(Req r, String table, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> row) {
        double lat = dbl(r.b, "latitude"), lng = dbl(r.b, "longitude");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : r.db.newest(table)) {
            int d = Db.distance(lat, lng, g);
            if (!keep.test(g) || r.i("distance") > 0 && d > r.i("distance")) continue;
            JsonObject o = row.apply(g);
            o.addProperty("distance", d);
            rows.add(o);
        }
        rows.sort(Comparator.comparingInt(o -> num(o, "distance")));
        return Db.page(r, rows);
    }

    /** The caller's own gardens of the table, filtered by name and the given test. */
    private static JsonObject mine(Req r, String table, Predicate<JsonObject> keep) {
        int me = r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : r.db.newest(table)) {
            if (num(g, "ownerId") == me && keep.test(g) && str(g, "name").contains(r.s("name"))) rows.add(garden(r, g));
        }
        return Db.page(r, rows);
    }

    /** A garden's list row, with the owner's name and phone. */
    private static JsonObject garden(Req r, JsonObject g) {
        JsonObject o = copy(g, "name", "plantType", "imgUrl", "addr", "latitude", "longitude");
        o.addProperty("id", num(g, "id"));
        o.addProperty("userId", r.shown(g));
        o.addProperty("userName", r.db.name(num(g, "ownerId")));
        o.addProperty("contact", r.db.phone(num(g, "ownerId")));
        o.addProperty("distance", 0);
        return o;
    }

    /** The detail fields both garden kinds share; vote is the garden's praise type. */
    private static JsonObject detail(Req r, JsonObject g, int vote) {
        JsonObject o = garden(r, g);
        o.addProperty("describe", str(g, "describe"));
        o.addProperty("weChat", str(r.db.find("users", num(g, "ownerId")), "weChat"));
        r.db.counts(o, String.valueOf(vote), num(g, "id"));
        o.add("soilInfo", r.db.soilInfo(g));
        return o;
    }

    /** Checks the login, the name and the geocoded point of a new place, and copies the point. */
    private static void start(Req r, JsonObject row) {
        r.me();
        need(r.has("name") || r.has("shopName"), "请输入名称");
        double lat = dbl(r.b, "latitude"), lng = dbl(r.b, "longitude");
        need(Math.abs(lat) <= 90 && Math.abs(lng) <= 180, "地址定位失败,请重新选择地址");
        row.addProperty("latitude", r.s("latitude"));
        row.addProperty("longitude", r.s("longitude"));
    }

    static Object delete(Req r, String table) {
        r.db.t(table).remove(r.db.own(table, r.i("id"), r.me()));
        return null;
    }
}
