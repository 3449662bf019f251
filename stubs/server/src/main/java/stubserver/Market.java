// Part of the replacement server for the app's backend (own code, not the real service): products, demands, addresses, orders, payment, rights.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Req.copy;
import static stubserver.Req.dbl;
import static stubserver.Req.list;
import static stubserver.Req.need;
import static stubserver.Req.num;
import static stubserver.Req.str;

/** Order states: 1 unpaid, 2 paid, 3 shipped, 4 done, 5 closed; returnsStatus 1 = refund asked. */
final class Market {
    private static final int UNPAID = 1, PAID = 2, SHIPPED = 3, DONE = 4, CLOSED = 5;
    private static final String[] CROP_NAMES = {"粮食", "蔬菜", "水果"};

    static void routes(Map<String, Req.Api> m) {
        m.put("product/gets", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : r.db.newest("products")) {
                if (r.b.has("isOrganic") && num(p, "isOrganic") != r.i("isOrganic") || !str(p, "productName").contains(r.s("productName"))) continue;
                JsonObject o = product(r, p);
                o.addProperty("up_count", num(o, "upCount"));
                o.addProperty("down_count", num(o, "downCount"));
                rows.add(o);
            }
            return Db.page(r, rows);
        });
        m.put("product/get", r -> {
            JsonObject p = r.db.get("products", r.i("id")), o = new JsonObject();
            o.add("product", product(r, p));
            o.add("specs", p.get("specs").deepCopy());
            return o;
        });
        m.put("product/save", r -> {
            r.me();
            JsonObject p = r.b.has("product") ? r.b.getAsJsonObject("product") : new JsonObject();
            need(!str(p, "productName").isEmpty() && !list(r.b, "specs").isEmpty(), "请填写商品名称和规格");
            JsonObject x = copy(p, "productName", "addr", "variety", "matureDate", "plantMethod", "organicImages");
            x.addProperty("yield", num(p, "yield"));
            x.addProperty("isOrganic", str(p, "organicImages").isEmpty() ? 0 : 1);
            JsonArray specs = new JsonArray();
            List<String> images = new ArrayList<>();
            for (JsonObject s : list(r.b, "specs")) {
                JsonObject y = copy(s, "name", "packType", "specComment", "images");
                y.addProperty("id", r.db.next("productSpecs"));
                y.addProperty("price", num(s, "price"));
                y.addProperty("weight", Double.isNaN(dbl(s, "weight")) ? 0 : dbl(s, "weight"));
                specs.add(y);
                if (!str(s, "images").isEmpty()) images.add(str(s, "images"));
            }
            x.add("specs", specs);
            x.addProperty("images", String.join(",", images));
            r.db.add("products", x, r.uid);
            return null;
        });
        m.put("product/delete", r -> Farms.delete(r, "products"));

        m.put("productDemand/gets", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : r.db.newest("demands")) {
                if (!str(d, "demand").contains(r.s("demand"))) continue;
                JsonObject o = copy(d, "demand", "addr");
                contacts(r, o, d);
                rows.add(o);
            }
            return Db.page(r, rows);
        });
        m.put("productDemand/save", r -> {
            r.me();
            need(r.has("demand"), "请输入求购内容");
            r.db.add("demands", copy(r.b, "demand", "addr"), r.uid);
            return null;
        });
        m.put("productDemand/delete", r -> Farms.delete(r, "demands"));

        m.put("userAddr/gets", r -> {
            int me = r.me();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : r.db.newest("addresses")) {
                if (num(a, "ownerId") != me) continue;
                JsonObject o = copy(a, "id", "contactName", "contactInfo", "addrRegion", "isDefault");
                if (num(a, "isDefault") == 1) rows.add(0, o);
                else rows.add(o);
            }
            return Req.array(rows);
        });
        m.put("userAddr/save", r -> {
            int me = r.me();
            need(r.has("contactName") && r.has("contactInfo") && r.has("addrRegion"), "请填写完整的收货信息");
            JsonObject a = r.i("id") > 0 ? r.db.own("addresses", r.i("id"), me) : null;
            if (a == null) {
                a = r.db.add("addresses", new JsonObject(), me);
                a.addProperty("isDefault", r.db.count("addresses", me) == 1 ? 1 : 0);
            }
            for (String k : new String[]{"contactName", "contactInfo", "addrRegion"}) a.addProperty(k, r.s(k));
            return null;
        });
        m.put("userAddr/delete", r -> {
            int me = r.me();
            JsonObject a = r.db.own("addresses", r.i("id"), me);
            r.db.t("addresses").remove(a);
            for (JsonObject o : r.db.newest("addresses")) {
                if (num(a, "isDefault") == 1 && num(o, "ownerId") == me) {
                    o.addProperty("isDefault", 1);
                    break;
                }
            }
            return null;
        });

        m.put("order/save", r -> save(r, r.me()));
        m.put("order/gets", r -> {
            int me = r.me();
            boolean buyer = r.i("type") == 1;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : r.db.newest("orders")) {
                if (num(o, buyer ? "buyerId" : "sellerId") != me || r.b.has("orderStatus") && num(o, "orderStatus") != r.i("orderStatus")
                        || r.b.has("orderType") && num(o, "orderType") != r.i("orderType") || !named(o, r.s("productName"))) continue;
                JsonObject x = copy(o, "id", "orderType", "orderStatus", "confirmStatus", "returnsStatus", "totalAmount", "expressNo",
                        "userAddr", "orderDetail");
                int other = num(o, buyer ? "sellerId" : "buyerId");
                boolean addr = !buyer && !str(o, "contactName").isEmpty();
                x.addProperty("contactName", addr ? str(o, "contactName") : other == 0 ? "平台客服" : r.db.name(other));
                x.addProperty("contactInfo", addr ? str(o, "contactInfo") : r.db.phone(other));
                rows.add(x);
            }
            return Db.page(r, rows);
        });
        m.put("order/get", r -> {
            int st = num(order(r, "buyerId", "id"), "orderStatus");
            need(st >= PAID && st <= DONE, "订单未支付");
            return null;
        });
        m.put("order/close", r -> {
            move(order(r, "buyerId", "id"), UNPAID, CLOSED);
            return null;
        });
        m.put("order/confirm", r -> {
            JsonObject o = order(r, "sellerId", "id");
            if (r.i("confirmStatus") == 1) {
                need(num(o, "orderStatus") == UNPAID, "订单状态已变化,请刷新");
                o.addProperty("confirmStatus", 1);
            } else {
                boolean paid = num(o, "orderStatus") == PAID;
                move(o, paid ? PAID : UNPAID, CLOSED);
                if (paid) lease(r.db, o, "01");
            }
            return null;
        });
        m.put("order/express", r -> {
            need(r.has("expressNo"), "请输入快递单号");
            JsonObject o = order(r, "sellerId", "id");
            move(o, PAID, SHIPPED);
            o.addProperty("expressNo", r.s("expressNo"));
            return null;
        });
        m.put("order/receive", r -> {
            move(order(r, "buyerId", "id"), SHIPPED, DONE);
            return null;
        });
        m.put("refund/save", r -> {
            JsonObject o = order(r, "buyerId", "orderId");
            need(num(o, "orderStatus") == PAID && num(o, "returnsStatus") == 0, "该订单不能申请退款");
            o.addProperty("returnsStatus", 1);
            JsonObject x = copy(r.b, "returnsReason");
            x.addProperty("orderId", num(o, "id"));
            r.db.add("refunds", x, r.uid);
            return null;
        });
        // The channel's pay parameters (alipay: an order string; wxpay: the APP-pay JSON), signed by no real service.
        m.put("app/pay/getPayData", r -> {
            JsonObject o = order(r, "buyerId", "orderNo");
            need(num(o, "orderStatus") == UNPAID, "订单状态不允许支付");
            String channel = r.s("channel"), id = str(o, "id");
            need(channel.equals("alipay") || channel.equals("wxpay"), "不支持的支付方式");
            o.addProperty("payChannel", channel);
            String yuan = String.format(Locale.ROOT, "%.2f", num(o, "totalAmount") / 100.0);
            // Alipay's APP-pay order string carries app_id, method, sign and the trade fields
            // inside a biz_content JSON; this one is bare key=value pairs with no signature, so
            // only a payment client that reads it as plain fields can use it.
            if (channel.equals("alipay")) return "out_trade_no=" + id + "&total_amount=" + yuan + "&subject=" + id;
            JsonObject w = new JsonObject();
            w.addProperty("appid", "wxstubserver");
            w.addProperty("partnerid", "1000000000");
            // WeChat Pay issues the prepayid from its unified-order call; here it is built locally
            // from the order id and the amount in fen, so for order 7 at 1990 it reads wx7_1990.
            w.addProperty("prepayid", "wx" + id + "_" + num(o, "totalAmount"));
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay signs these fields with the merchant key (MD5 or HMAC-SHA256 over the
            // sorted parameters); this sign is only the hex of String.hashCode of the JSON built
            // so far, so it matches no WeChat signature.
            w.addProperty("sign", Integer.toHexString(w.toString().hashCode()));
            return w.toString();
        });
        // Alipay's asynchronous notification carries a sign and sign_type that the merchant
        // verifies before trusting trade_status; this route reads trade_status and out_trade_no
        // only and checks no signature.
        m.put("app/pay/aliNotify", r -> notify(r, r.s("trade_status").matches("TRADE_SUCCESS|TRADE_FINISHED"), "alipay"));
        // A WeChat Pay notification also carries return_code and a sign; only result_code is read
        // here, and neither of the others is checked.
        m.put("app/pay/wxNotify", r -> notify(r, r.s("result_code").equals("SUCCESS"), "wxpay"));

        m.put("right/getPrice", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : r.db.t("rightPrices")) a.add(copy(p, "id", "sellPrice"));
            return a;
        });
        m.put("right/get", r -> {
            long end = r.db.rightEnd(r.me());
            return end > System.currentTimeMillis() ? Db.date(end, "yyyy-MM-dd") : "";
        });
    }

    /** A product row with votes and the owner's contacts; isOrganic, images and yield as stored. */
    private static JsonObject product(Req r, JsonObject p) {
        JsonObject o = copy(p, "id", "productName", "matureDate", "addr", "variety", "yield", "plantMethod", "organicImages", "isOrganic", "images");
        contacts(r, o, p);
        o.addProperty("upCount", r.db.votes("1", num(p, "id"), "1"));
        o.addProperty("downCount", r.db.votes("1", num(p, "id"), "0"));
        return o;
    }

    private static void contacts(Req r, JsonObject o, JsonObject row) {
        int owner = num(row, "ownerId");
        o.addProperty("id", num(row, "id"));
        o.addProperty("userId", r.shown(row));
        o.addProperty("contactName", r.db.name(owner));
        o.addProperty("contactInfo", r.db.phone(owner));
        o.addProperty("wechat", str(r.db.find("users", owner), "weChat"));
    }

    /** Prices every line from what the server holds (never from the request) and stores an unpaid order. */
    private static Object save(Req r, int me) {
        int type = r.i("orderType"), seller = -1;
        long total = 0;
        JsonArray lines = new JsonArray();
        need(!list(r.b, "orderDetail").isEmpty(), "请选择商品");
        for (JsonObject l : list(r.b, "orderDetail")) {
            int pid = num(l, "productId"), sid = num(l, "specId"), quantity = type >= 2 ? 1 : num(l, "quantity"), owner = 0, price;
            String name, spec;
            need(quantity > 0, "购买数量有误");
            if (type == 0) {
                JsonObject p = r.db.get("products", pid), s = item(list(p, "specs"), sid);
                owner = num(p, "ownerId");
                name = str(p, "productName");
                spec = str(s, "name");
                price = num(s, "price");
            } else if (type == 1) {
                JsonObject g = null, p = null;
                for (JsonObject x : r.db.t("pickGardens")) for (JsonObject y : list(x, "products")) if (num(y, "id") == pid) { g = x; p = y; }
                need(p != null, "内容不存在或已删除");
                JsonObject s = item(list(p, "productAreas"), sid);
                owner = num(g, "ownerId");
                name = str(p, "productName");
                spec = (str(s, "size") + " " + str(s, "packing")).trim();
                price = num(s, "unitPrice");
            } else if (type == 2) {
                JsonObject g = r.db.get("plantGardens", pid), a = item(list(g, "areas"), sid);
                int crop = "02".equals(str(l, "cropsType")) ? 1 : "03".equals(str(l, "cropsType")) ? 2 : 0;
                need(!"02".equals(str(a, "status")), "该地块已出租");
                owner = num(g, "ownerId");
                name = str(g, "name");
                spec = "地块" + num(a, "plantNo") + " " + CROP_NAMES[crop];
                price = num(a, Farms.CROPS[crop]);
                need(price > 0, "该地块暂无此项租金");
            } else {
                need(type == 3, "订单类型错误");
                JsonObject p = r.db.get("rightPrices", pid);
                name = "土壤数据年卡";
                spec = "一年";
                price = num(p, "sellPrice");
            }
            need(seller < 0 || seller == owner, "一个订单只能购买同一卖家的商品");
            seller = owner;
            JsonObject x = new JsonObject();
            x.addProperty("productId", pid);
            x.addProperty("specId", sid);
            x.addProperty("quantity", quantity);
            x.addProperty("price", price);
            x.addProperty("cropsType", str(l, "cropsType"));
            x.addProperty("productName", name);
            x.addProperty("specName", spec);
            lines.add(x);
            total += (long) price * quantity;
        }
        need(type >= 2 || r.i("addrId") > 0, "请选择收货地址");
        JsonObject a = type <= 1 || r.i("addrId") > 0 ? r.db.own("addresses", r.i("addrId"), me) : new JsonObject();
        JsonObject o = copy(a, "contactName", "contactInfo");
        o.addProperty("userAddr", str(a, "addrRegion"));
        o.addProperty("buyerId", me);
        o.addProperty("sellerId", seller);
        o.addProperty("orderType", type);
        o.addProperty("orderStatus", UNPAID);
        o.addProperty("confirmStatus", 0);
        o.addProperty("returnsStatus", 0);
        o.addProperty("expressNo", "");
        o.addProperty("totalAmount", total);
        o.add("orderDetail", lines);
        return num(r.db.add("orders", o, me), "id");
    }

    private static boolean named(JsonObject order, String text) {
        for (JsonObject l : list(order, "orderDetail")) if (str(l, "productName").contains(text)) return true;
        return false;
    }

    private static JsonObject item(List<JsonObject> rows, int id) {
        for (JsonObject o : rows) if (num(o, "id") == id) return o;
        throw new Req.Fail("规格不存在或已删除");
    }

    /** The order named by the request key, when the caller is its buyer or seller as given. */
    private static JsonObject order(Req r, String role, String key) {
        JsonObject o = r.db.find("orders", r.i(key));
        need(o != null && num(o, role) == r.me(), "订单不存在");
        return o;
    }

    private static void move(JsonObject o, int from, int to) {
        need(num(o, "orderStatus") == from, "订单状态已变化,请刷新");
        o.addProperty("orderStatus", to);
    }

    /** What a payment service calls: out_trade_no = the order id. Marks it paid and delivers what was bought. */
    private static Object notify(Req r, boolean success, String channel) {
        JsonObject o = r.db.find("orders", r.i("out_trade_no"));
        need(o != null, "订单不存在");
        need(success, "支付未成功");
        int st = num(o, "orderStatus");
        if (st >= PAID && st <= DONE) return null;
        move(o, UNPAID, PAID);
        o.addProperty("payChannel", channel);
        lease(r.db, o, "02");
        if (num(o, "orderType") == 3) {
            int buyer = num(o, "buyerId");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(System.currentTimeMillis(), r.db.rightEnd(buyer)));
            c.add(Calendar.YEAR, 1);
            JsonObject right = null;
            for (JsonObject x : r.db.t("rights")) if (num(x, "ownerId") == buyer && num(x, "rightType") == 3) right = x;
            if (right == null) {
                right = r.db.add("rights", new JsonObject(), buyer);
                right.addProperty("rightType", 3);
            }
            right.addProperty("expiry", c.getTimeInMillis());
            o.addProperty("orderStatus", DONE);
        }
        return null;
    }

    /** For a plot lease: sets the status of its plots ("02" leased, "01" free). */
    private static void lease(Db db, JsonObject o, String status) {
        if (num(o, "orderType") != 2) return;
        for (JsonObject l : list(o, "orderDetail")) {
            JsonObject g = db.find("plantGardens", num(l, "productId"));
            for (JsonObject a : list(g, "areas")) if (num(a, "id") == num(l, "specId")) a.addProperty("status", status);
        }
    }
}
