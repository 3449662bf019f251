// Part of the replacement server for the app's backend (own code, not the real service): columns, posts, replies, votes, follows, news.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Req.copy;
import static stubserver.Req.need;
import static stubserver.Req.num;
import static stubserver.Req.str;

final class Community {
    /** Follow type for collecting a news item (refId = news id); the app's tree names none. */
    static final String NEWS_FOLLOW = "12";

    /**
     * A post kind: its path and table, the praise types of post and reply, the follow type behind
     * followStatus (on the author or on the post) and the request key searched by text.
     */
    private record Kind(String path, String table, String vote, String replyPath, String replies, String replyVote,
                        String follow, boolean followsAuthor, String search) {}

    private static final Kind[] KINDS = {
            new Kind("barPlatePost", "platePosts", "6", "barPlateReply", "plateReplies", "7", "6", false, "title"),
            new Kind("barSpecialPost", "specialPosts", "9", "barSpecialReply", "specialReplies", "10", "8", true, "title"),
            new Kind("barSpecialSoft", "softPosts", "11", "barSpecialSoftReply", "softReplies", "13", "11", true, "content")};

    /** Praise type -> the table of its target. */
    private static final Map<String, String> PRAISE = Map.ofEntries(Map.entry("1", "products"), Map.entry("2", "farmReplies"),
            Map.entry("3", "farmReplies"), Map.entry("4", "plantGardens"), Map.entry("5", "pickGardens"), Map.entry("6", "platePosts"),
            Map.entry("7", "plateReplies"), Map.entry("9", "specialPosts"), Map.entry("10", "specialReplies"),
            Map.entry("11", "softPosts"), Map.entry("13", "softReplies"));

    /** Follow type -> the table of its target. */
    private static final Map<String, String> FOLLOW = Map.of("6", "platePosts", "8", "users", "11", "users", NEWS_FOLLOW, "news");

    static void routes(Map<String, Req.Api> m) {
        m.put("barSpecial/gets", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : r.db.t("columns")) if (str(c, "plateName").contains(r.s("plateName"))) rows.add(copy(c, "id", "plateName"));
            return Db.page(r, rows);
        });
        for (Kind k : KINDS) {
            m.put(k.path + "/gets", r -> posts(r, k, null));
            m.put(k.path + "/getsMyself", r -> posts(r, k, r.db.followed(r.me(), k.follow)));
            m.put(k.path + "/get", r -> {
                JsonObject p = r.db.get(k.table, r.i("id"));
                p.addProperty("clickCnt", num(p, "clickCnt") + 1);
                return post(r, k, p);
            });
            m.put(k.path + "/add", r -> {
                r.me();
                need(r.has("title") && r.has("content"), "请输入标题和内容");
                need(!k.table.equals("specialPosts") || r.db.find("columns", r.i("plateId")) != null, "专栏不存在");
                JsonObject p = copy(r.b, "title", "content", "imgUrl");
                p.addProperty("plateId", r.i("plateId"));
                p.addProperty("clickCnt", 0);
                r.db.add(k.table, p, r.uid);
                return null;
            });
            m.put(k.path + "/delete", r -> {
                Farms.delete(r, k.table);
                r.db.t(k.replies).removeIf(x -> num(x, "postId") == r.i("id"));
                return null;
            });
            m.put(k.replyPath + "/gets", r -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject x : r.db.newest(k.replies)) if (num(x, "postId") == r.i("postId")) rows.add(x);
                return replies(r, rows, k.replyVote);
            });
            m.put(k.replyPath + "/add", r -> {
                r.me();
                need(r.has("content"), "请输入评论内容");
                r.db.get(k.table, r.i("postId"));
                JsonObject x = copy(r.b, "content");
                x.addProperty("postId", r.i("postId"));
                r.db.add(k.replies, x, r.uid);
                return null;
            });
        }
        m.put("praise/praise", r -> {
            String key = r.me() + "|" + r.s("type") + "|" + r.i("refId"), opr = r.s("opr");
            need(PRAISE.containsKey(r.s("type")) && (opr.equals("1") || opr.equals("0")), "参数错误");
            r.db.get(PRAISE.get(r.s("type")), r.i("refId"));
            if (opr.equals(r.db.votes.get(key))) r.db.votes.remove(key);
            else r.db.votes.put(key, opr);
            JsonObject o = new JsonObject();
            r.db.counts(o, r.s("type"), r.i("refId"));
            return o;
        });
        m.put("followInfo/follow", r -> {
            String key = r.me() + "|" + r.s("type") + "|" + r.i("refId");
            need(FOLLOW.containsKey(r.s("type")) && (r.s("opr").equals("1") || r.s("opr").equals("0")), "参数错误");
            r.db.get(FOLLOW.get(r.s("type")), r.i("refId"));
            if (r.s("opr").equals("1")) r.db.follows.add(key);
            else r.db.follows.remove(key);
            return null;
        });
        m.put("news/gets", r -> news(r, null));
        m.put("news/getsMyself", r -> news(r, r.db.followed(r.me(), NEWS_FOLLOW)));
    }

    private static JsonObject news(Req r, Set<Integer> only) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : r.db.newest("news")) {
            if (only != null && !only.contains(num(n, "id")) || !str(n, "title").contains(r.s("title"))) continue;
            JsonObject o = copy(n, "id", "title", "userName", "newsDate", "cover");
            o.addProperty("followStatus", r.db.follows(r.uid, NEWS_FOLLOW, num(n, "id")) ? 1 : 0);
            rows.add(o);
        }
        return Db.page(r, rows);
    }

    /** Posts of the kind, newest first, searched by text; with only: just those whose followed id is in it. */
    private static JsonObject posts(Req r, Kind k, Set<Integer> only) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : r.db.newest(k.table)) {
            if (only != null && !only.contains(num(p, k.followsAuthor ? "ownerId" : "id"))) continue;
            if (r.b.has("plateId") && num(p, "plateId") != r.i("plateId")) continue;
            String text = r.s(k.search);
            if (str(p, "title").contains(text) || k.search.equals("content") && str(p, "content").contains(text)) rows.add(post(r, k, p));
        }
        return Db.page(r, rows);
    }

    /** A post with its author, votes, views and follow figures. */
    private static JsonObject post(Req r, Kind k, JsonObject p) {
        int id = num(p, "id"), owner = num(p, "ownerId"), target = k.followsAuthor ? owner : id;
        JsonObject o = copy(p, "title", "content", "imgUrl");
        o.addProperty("id", id);
        o.addProperty("userId", r.shown(p));
        o.addProperty("plateId", num(p, "plateId"));
        o.addProperty("icon", str(r.db.find("users", owner), "icon"));
        o.addProperty("userName", r.db.name(owner));
        o.addProperty("level", r.db.level(owner));
        o.addProperty("spTag", r.db.spTag(owner));
        o.addProperty("clickCnt", num(p, "clickCnt"));
        o.addProperty("total", r.db.count(k.table, owner));
        o.addProperty("followCnt", r.db.followers(k.follow, target));
        o.addProperty("followStatus", r.db.follows(r.uid, k.follow, target) ? 1 : 0);
        r.db.counts(o, k.vote, id);
        return o;
    }

    /** A page of reply rows; tag 1 marks the most supported, 2 those of the last day. */
    static JsonObject replies(Req r, List<JsonObject> rows, String vote) {
        int top = 0;
        for (JsonObject x : rows) top = Math.max(top, r.db.votes(vote, num(x, "id"), "1"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows) {
            int id = num(x, "id"), owner = num(x, "ownerId");
            JsonObject o = copy(x, "content");
            o.addProperty("id", id);
            o.addProperty("userId", r.shown(x));
            o.addProperty("userIcon", str(r.db.find("users", owner), "icon"));
            o.addProperty("userName", r.db.name(owner));
            r.db.counts(o, vote, id);
            boolean hot = top > 0 && num(o, "supportCnt") == top, fresh = System.currentTimeMillis() - (long) Req.dbl(x, "time") < 86400000L;
            o.addProperty("tag", hot ? 1 : fresh ? 2 : 0);
            out.add(o);
        }
        return Db.page(r, out);
    }
}
