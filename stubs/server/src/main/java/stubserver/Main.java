// Part of the replacement server for the app's backend (own code, not the real service): start, HTTP, files, pages, weather.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.Req.num;
import static stubserver.Req.str;

/**
 * Serves the app's backend on 127.0.0.1:args[0] and returns; the server thread keeps running.
 * Plain sockets rather than com.sun.net.httpserver: the app sends the weather city as raw UTF-8 in the
 * request line, which that server refuses.
 */
public final class Main {
    static final Map<String, Req.Api> ROUTES = new HashMap<>();
    private static final Set<Integer> STARTED = new HashSet<>();

    static {
        Accounts.routes(ROUTES);
        Farms.routes(ROUTES);
        Community.routes(ROUTES);
        Market.routes(ROUTES);
    }

    record Reply(int status, String type, byte[] body) {}

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        System.setProperty("java.awt.headless", "true");
        synchronized (STARTED) {
            if (STARTED.contains(port)) return;
            ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            Db db = new Db();
            new Thread(() -> {
                while (true) {
                    try {
                        Socket c = server.accept();
                        Thread t = new Thread(() -> connection(db, c));
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stubserver-" + port).start();
            STARTED.add(port);
        }
        System.out.println("Replacement server listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
    }

    /** Reads requests off one connection (keep-alive) and answers each. */
    private static void connection(Db db, Socket c) {
        try (c; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = new BufferedOutputStream(c.getOutputStream())) {
            for (String line; (line = line(in)) != null && !line.isEmpty(); ) {
                Map<String, String> h = new HashMap<>();
                for (String l; (l = line(in)) != null && !l.isEmpty(); ) {
                    int i = l.indexOf(':');
                    if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
                    out.flush();
                }
                byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
                String[] request = line.split(" ");
                Reply r;
                synchronized (db) {
                    r = answer(db, new String(request[1].getBytes(ISO_8859_1), UTF_8), h, body);
                }
                out.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.type
                        + "\r\nContent-Length: " + r.body.length + "\r\n\r\n").getBytes(ISO_8859_1));
                out.write(r.body);
                out.flush();
                if ("close".equalsIgnoreCase(h.get("connection"))) return;
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(ISO_8859_1);
            if (c != '\r') b.write(c);
        }
        return b.toString(ISO_8859_1);
    }

    static Reply answer(Db db, String target, Map<String, String> h, byte[] body) {
        int q = target.indexOf('?');
        String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), UTF_8);
        Map<String, String> query = form(q < 0 ? "" : target.substring(q + 1));
        if (path.startsWith("/api/images/")) return image(db, path.substring(11));
        if (path.startsWith("/api/download/")) return download(db, path);
        if (path.equals("/api/ftl/news.html")) return newsPage(db, query.get("id"));
        if (path.equals("/api/ftl/soft.html")) return plantPage(db, query.get("pid"), query.get("lid"));
        if (path.equals("/open/api/weather/json.shtml")) return weather(db, query.getOrDefault("city", ""));
        boolean upload = path.equals("/api/fileupload");
        Req.Api api = path.startsWith("/api/") ? ROUTES.get(path.substring(5)) : null;
        if (api == null && !upload) return json(404, envelope(false, "1", "接口不存在", null));
        try {
            Object result = upload ? upload(db, h.get("content-type"), body)
                    : api.call(new Req(db, body(h, body), db.tickets.get(h.getOrDefault("ticket", "")), "http://" + h.get("host")));
            return json(200, envelope(true, "0", "成功", result));
        } catch (Req.Fail f) {
            return json(200, envelope(false, f.code, f.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(200, envelope(false, "1", "请求参数错误", null));
        }
    }

    private static JsonObject body(Map<String, String> h, byte[] body) {
        String text = new String(body, UTF_8).trim();
        if (h.getOrDefault("content-type", "").contains("x-www-form-urlencoded")) {
            JsonObject o = new JsonObject();
            form(text).forEach(o::addProperty);
            return o;
        }
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static JsonObject envelope(boolean success, String code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.addProperty("code", code);
        if (result != null) o.add("result", result instanceof JsonElement ? (JsonElement) result : new Gson().toJsonTree(result));
        return o;
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(UTF_8));
    }

    // ---- files

    /**
     * Stores the multipart part imgFile (an image) and returns its path. A CRLF put before the body
     * makes the first delimiter look like the others.
     */
    private static String upload(Db db, String type, byte[] request) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] body = new byte[request.length + 2];
        System.arraycopy(request, 0, body, 2, request.length);
        body[0] = '\r';
        body[1] = '\n';
        int bi = type == null ? -1 : type.indexOf("boundary=");
        String boundary = bi < 0 ? "" : type.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] end = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (int pos = indexOf(body, end, 0); bi >= 0 && pos >= 0; ) {
            int head = pos + end.length, data = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), head), next = indexOf(body, end, data);
            if (data < 0 || next < 0) break;
            Matcher m = name.matcher(new String(body, head, data - head, UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, data + 4, next));
            pos = next;
        }
        byte[] img = parts.get("imgFile");
        String kind = img == null ? null : kind(img);
        Req.need(kind != null, "请上传图片文件");
        String path = "/upload/" + Db.date(System.currentTimeMillis(), "yyyyMMdd") + "/" + db.next("files")
                + (kind.equals("jpeg") ? ".jpg" : "." + kind);
        db.files.put(path, img);
        return path;
    }

    /** Position of b in a at or after from, or -1. */
    private static int indexOf(byte[] a, byte[] b, int from) {
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            int j = 0;
            while (j < b.length && a[i + j] == b[j]) j++;
            if (j == b.length) return i;
        }
        return -1;
    }

    private static String kind(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        return null;
    }

    /** An uploaded image, or for the seed's /seed/ paths a plain placeholder: a coloured card with one disc. */
    private static Reply image(Db db, String path) {
        byte[] b = db.files.get(path);
        if (b == null && path.startsWith("/seed/")) {
            BufferedImage im = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            float hue = (path.hashCode() & 0xff) / 255f;
            g.setColor(Color.getHSBColor(hue, 0.3f, 0.95f));
            g.fillRect(0, 0, 240, 160);
            g.setColor(Color.getHSBColor(hue, 0.7f, 0.6f));
            g.fillOval(80, 40, 80, 80);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(im, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            db.files.put(path, b = out.toByteArray());
        }
        return b == null ? new Reply(404, "text/plain; charset=utf-8", "图片不存在".getBytes(UTF_8)) : new Reply(200, "image/" + kind(b), b);
    }

    /**
     * The installation package that a version row names. This server holds no builds of the app, so each is a
     * plain placeholder: an empty archive.
     */
    private static Reply download(Db db, String path) {
        for (JsonObject v : db.t("versions")) {
            if (!path.equals(str(v, "url"))) continue;
            byte[] zip = new byte[22];  // only the end-of-central-directory record
            zip[0] = 'P';
            zip[1] = 'K';
            zip[2] = 5;
            zip[3] = 6;
            return new Reply(200, "application/vnd.android.package-archive", zip);
        }
        return new Reply(404, "text/plain; charset=utf-8", "文件不存在".getBytes(UTF_8));
    }

    // ---- web pages and weather

    private static Reply newsPage(Db db, String id) {
        JsonObject n = db.find("news", id(id));
        if (n == null) return page(404, "内容不存在", "", "", "");
        return page(200, str(n, "title"), str(n, "userName") + "  " + str(n, "newsDate"), str(n, "cover"), str(n, "content"));
    }

    private static Reply plantPage(Db db, String pid, String lid) {
        JsonObject p = db.find("plantInfos", id(pid));
        if (p == null || lid != null && !lid.equals(str(p, "libId"))) return page(404, "内容不存在", "", "", "");
        return page(200, str(p, "plantName"), "01".equals(str(p, "libType")) ? "测土施肥" : "植保", str(p, "imgUrl"), str(p, "content"));
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Reply page(int status, String title, String sub, String img, String content) {
        StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(esc(title)).append("</title></head><body style=\"padding:8px;font-size:16px\"><h2>").append(esc(title)).append("</h2>");
        if (!sub.isEmpty()) s.append("<p style=\"color:#888\">").append(esc(sub)).append("</p>");
        if (!img.isEmpty()) s.append("<img style=\"width:100%\" src=\"/api/images").append(esc(img)).append("\">");
        for (String para : content.split("\n")) if (!para.isEmpty()) s.append("<p>").append(esc(para)).append("</p>");
        return new Reply(status, "text/html; charset=utf-8", s.append("</body></html>").toString().getBytes(UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The seed's days for the city, starting at today's place in the cycle; wendu is the day's mean. */
    private static Reply weather(Db db, String city) {
        JsonObject w = null, o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : db.weather.entrySet()) {
            if (!city.isEmpty() && e.getKey().replace("市", "").equals(city.replace("市", ""))) w = e.getValue().getAsJsonObject();
        }
        if (w == null) {
            o.addProperty("status", 404);
            o.addProperty("message", "没有该城市的天气: " + city);
            return json(200, o);
        }
        List<JsonObject> days = Req.list(w, "forecast");
        long now = System.currentTimeMillis(), day = 86400000L;
        int start = (int) (now / day % days.size());
        JsonArray forecast = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            JsonObject d = days.get((start + i) % days.size()), f = new JsonObject();
            f.addProperty("date", Db.date(now + i * day, "M月d日"));
            f.addProperty("high", "高温 " + str(d, "high") + "℃");
            f.addProperty("low", "低温 " + str(d, "low") + "℃");
            f.addProperty("type", str(d, "type"));
            forecast.add(f);
        }
        JsonObject data = new JsonObject(), today = days.get(start);
        data.addProperty("wendu", String.valueOf(Math.round((num(today, "high") + num(today, "low")) / 2.0)));
        data.add("forecast", forecast);
        o.addProperty("status", 200);
        o.addProperty("message", "ok");
        o.addProperty("city", city);
        o.add("data", data);
        return json(200, o);
    }
}
