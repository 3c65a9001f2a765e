// HTTP-backend stand-in: trends (feed posts): publish, the latest/hot/game/single/personal lists,
// likes, comments (one or many), deletes, who liked, and the trend messages of their owners.
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallarix.stubs.api.ApiServer.Fail;
import com.zallarix.stubs.api.ApiServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TrendsApi {
    private final ApiServer server;
    private final Store st;

    TrendsApi(ApiServer server) {
        this.server = server;
        this.st = server.store;
    }

    void register() {
        server.on("/trends/create", this::create);
        server.on("/trends/list", r -> list(r, visible(r, null), false));
        server.on("/trends/hot", r -> list(r, visible(r, null), true));
        server.on("/trends/game", r -> list(r, visible(r, r.num("gid")), false));
        server.on("/trends/single", r -> {
            JsonObject t = st.trends.get(r.num("id"));
            if (t == null) throw new Fail(25155, "该数据不存在");
            JsonArray one = new JsonArray();
            one.add(view(t, r.user()));
            return ApiServer.ok(one);
        });
        server.on("/trends/personal", this::personal);
        server.on("/trends/favor", this::favor);
        server.on("/trends/unfavor", r -> {
            JsonObject t = trend(r.num("id"));
            int me = r.myUid();
            JsonArray favors = t.getAsJsonArray("favorList");
            for (int i = 0; i < favors.size(); i++) {
                if (Json.num(favors.get(i).getAsJsonObject(), "uid") == me) {
                    favors.remove(i);
                    return ApiServer.ok();
                }
            }
            throw new Fail(1201, "还没有赞过");
        });
        server.on("/trends/comment", r -> {
            JsonObject c = comment(r.myUid(), r.num("id"), r.num("touid"), r.num("toCommentId"), r.str("content"));
            return ApiServer.ok(Json.obj("code", 200, "ccid", Json.num(c, "ccid"), "createTime", c.get("createTime")));
        });
        server.on("/trends/comments", this::comments);
        server.on("/trends/comment_delete", r -> {
            deleteComment(r.myUid(), r.num("id"), r.num("commentId"));
            return ApiServer.ok();
        });
        server.on("/trends/comments_delete", this::deleteComments);
        server.on("/trends/delete", r -> {
            JsonObject t = trend(r.num("id"));
            if (Json.num(t, "uid") != r.myUid()) throw new Fail(403, "没有权限");
            st.trends.remove(Json.num(t, "cid"));
            return ApiServer.ok();
        });
        server.on("/trends/manage", r -> {
            if (Json.num(r.me(), "circleSuperAdmin") != 1 && Json.num(r.me(), "superAdmin") != 1) {
                throw new Fail(403, "没有权限");
            }
            JsonObject t = trend(r.num("id"));
            if (r.num("type") == 2) st.trends.remove(Json.num(t, "cid"));
            return ApiServer.ok(new com.google.gson.JsonPrimitive("已删除"));
        });
        server.on("/trends/favors", this::favorList);
        server.on("/trends/news", this::news);
        server.on("/trends/news_by_keys", r -> {
            int me = r.myUid();
            List<String> keys = Arrays.asList(r.str("keys").split(","));
            JsonArray out = new JsonArray();
            for (JsonObject n : st.trendsNews.values()) {
                if (Json.num(n, "toUid") == me && keys.contains(Json.str(n, "key"))) out.add(n);
            }
            return ApiServer.ok(out);
        });
    }

    private JsonObject trend(int id) {
        JsonObject t = st.trends.get(id);
        if (t == null) throw new Fail(25155, "该数据不存在");
        return t;
    }

    /** Publishes: dynamic is {content, pictures, links}; msg answers the stored trend. */
    private Object create(Req r) {
        JsonObject me = r.me();
        JsonElement dynamic = Json.parse(r.str("dynamic"));
        JsonObject d = dynamic != null && dynamic.isJsonObject() ? dynamic.getAsJsonObject() : new JsonObject();
        int id = st.id();
        JsonObject t = Json.obj("cid", id, "uid", Json.num(me, "uid"), "content", Json.str(d, "content"),
                "pictures", d.has("pictures") ? d.get("pictures") : new JsonArray(),
                "links", d.has("links") ? d.get("links") : new JsonArray(), "access", r.num("access"),
                "type", r.num("type"), "ckey", r.str("key"), "createTime", Store.now(),
                "favorList", new JsonArray(), "commentList", new JsonArray());
        st.trends.put(id, t);
        return ApiServer.okMsg(view(t, me));
    }

    /** Whether viewer may see t: its owner, public trends, friends-only to friends. */
    private boolean canSee(JsonObject t, int viewer) {
        int owner = Json.num(t, "uid");
        int access = Json.num(t, "access");
        return owner == viewer || access == 0 || access == 3 || access == 1 && st.isFriend(owner, viewer);
    }

    private List<JsonObject> visible(Req r, Integer gid) {
        JsonObject me = r.user();
        int viewer = me == null ? 0 : Json.num(me, "uid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.trends.values()) {
            if (!canSee(t, viewer)) continue;
            if (gid != null && !linksGame(t, gid)) continue;
            out.add(t);
        }
        return out;
    }

    private static boolean linksGame(JsonObject t, int gid) {
        for (JsonElement l : t.getAsJsonArray("links")) {
            JsonObject link = l.getAsJsonObject();
            if (Json.num(link, "type") == 0 && Json.num(link, "data") == gid) return true;
        }
        return false;
    }

    /** cursor is the id of the last trend shown (0 or -1: from the top). Hot: by likes and comments. */
    private Object list(Req r, List<JsonObject> items, boolean hot) {
        int cursor = r.num("cursor");
        List<JsonObject> page;
        if (hot) {
            List<JsonObject> sorted = new ArrayList<>(items);
            sorted.sort((a, b) -> weight(b) - weight(a));
            int from = 0;
            for (int i = 0; cursor > 0 && i < sorted.size(); i++) {
                if (Json.num(sorted.get(i), "cid") == cursor) from = i + 1;
            }
            page = sorted.subList(from, Math.min(sorted.size(), from + Math.max(1, r.num("count"))));
        } else {
            page = Json.page(items, "cid", Math.max(cursor, 0), r.num("count"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : page) out.add(view(t, r.user()));
        return ApiServer.ok(out);
    }

    private static int weight(JsonObject t) {
        return t.getAsJsonArray("favorList").size() + t.getAsJsonArray("commentList").size();
    }

    /** touid's trends that the caller may see, after lastId. */
    private Object personal(Req r) {
        JsonObject me = r.user();
        int viewer = me == null ? 0 : Json.num(me, "uid");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : Store.where(st.trends, "uid", r.num("touid"))) if (canSee(t, viewer)) items.add(t);
        JsonArray out = new JsonArray();
        for (JsonObject t : Json.page(items, "cid", r.num("lastId"), 20)) out.add(view(t, me));
        return ApiServer.ok(out);
    }

    /** A trend as Trends reads it, with names, avatars and flags for the viewer. */
    JsonObject view(JsonObject t, JsonObject viewer) {
        int me = viewer == null ? 0 : Json.num(viewer, "uid");
        int owner = Json.num(t, "uid");
        JsonObject o = t.deepCopy();
        o.addProperty("nickname", st.nick(owner));
        o.addProperty("avatar", st.avatar(owner));
        o.addProperty("isplusv", 0);
        o.addProperty("isFriend", st.isFriend(me, owner) ? 1 : 0);
        o.addProperty("weight", weight(t));
        boolean favored = false;
        for (JsonElement e : o.getAsJsonArray("favorList")) {
            JsonObject f = e.getAsJsonObject();
            f.addProperty("nickname", st.nick(Json.num(f, "uid")));
            f.addProperty("avatar", st.avatar(Json.num(f, "uid")));
            f.addProperty("isFriend", st.isFriend(me, Json.num(f, "uid")) ? 1 : 0);
            favored |= Json.num(f, "uid") == me;
        }
        boolean commented = false;
        for (JsonElement e : o.getAsJsonArray("commentList")) {
            JsonObject c = e.getAsJsonObject();
            int from = Json.num(c, "fromUid");
            int to = Json.num(c, "toUid");
            c.addProperty("fromNickname", st.nick(from));
            c.addProperty("fromAvatar", st.avatar(from));
            c.addProperty("fromIsFriend", st.isFriend(me, from) ? 1 : 0);
            c.addProperty("toNickname", to == 0 ? "" : st.nick(to));
            c.addProperty("toAvatar", to == 0 ? "" : st.avatar(to));
            c.addProperty("toIsFriend", st.isFriend(me, to) ? 1 : 0);
            commented |= from == me;
        }
        o.addProperty("iHasFavor", favored ? 1 : 0);
        o.addProperty("iHasComment", commented ? 1 : 0);
        o.addProperty("favorCount", o.getAsJsonArray("favorList").size());
        o.addProperty("cfics", o.getAsJsonArray("favorList").size());
        o.addProperty("commentCount", o.getAsJsonArray("commentList").size());
        o.addProperty("ccics", o.getAsJsonArray("commentList").size());
        return o;
    }

    private Object favor(Req r) {
        int me = r.myUid();
        JsonObject t = trend(r.num("id"));
        for (JsonElement e : t.getAsJsonArray("favorList")) {
            if (Json.num(e.getAsJsonObject(), "uid") == me) throw new Fail(1200, "已经赞过");
        }
        int id = st.id();
        long now = Store.now();
        t.getAsJsonArray("favorList").add(Json.obj("cfid", id, "cid", Json.num(t, "cid"), "uid", me, "createTime", now));
        notify(me, Json.num(t, "uid"), 14, t, "favor", Json.obj("cfid", id, "deleteTime", 0));
        return ApiServer.ok(Json.obj("id", id, "createTime", now, "favorUsers", new JsonArray()));
    }

    /** Adds a comment (a reply when toUid/toCcid name another comment) and tells the people concerned. */
    private JsonObject comment(int me, int trendsId, int toUid, int toCcid, String content) {
        JsonObject t = trend(trendsId);
        if (content.trim().isEmpty()) throw new Fail(25153, "评论不能为空");
        JsonObject c = Json.obj("ccid", st.id(), "cid", trendsId, "content", content, "createTime", Store.now(),
                "fromUid", me, "toUid", toUid > 0 ? toUid : 0, "toCcid", toCcid > 0 ? toCcid : 0);
        t.getAsJsonArray("commentList").add(c);
        JsonObject detail = Json.obj("ccid", Json.num(c, "ccid"), "content", content, "deleteTime", 0);
        notify(me, Json.num(t, "uid"), 12, t, "comment", detail);
        if (toUid > 0 && toUid != Json.num(t, "uid")) notify(me, toUid, 13, t, "comment", detail);
        return c;
    }

    /** comments: [{cid, cuid, content, uidto, toCcid}]; answers one {code, ccid, createTime} each. */
    private Object comments(Req r) {
        int me = r.myUid();
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(r.str("comments"))) {
            JsonObject in = e.getAsJsonObject();
            try {
                JsonObject c = comment(me, Json.num(in, "cid"), Json.num(in, "uidto"), Json.num(in, "toCcid"), Json.str(in, "content"));
                out.add(Json.obj("code", 200, "ccid", Json.num(c, "ccid"), "createTime", c.get("createTime")));
            } catch (Fail f) {
                out.add(Json.obj("code", f.code, "ccid", 0, "createTime", 0));
            }
        }
        return ApiServer.ok(out);
    }

    private void deleteComment(int me, int trendsId, int ccid) {
        JsonObject t = trend(trendsId);
        JsonArray list = t.getAsJsonArray("commentList");
        for (int i = 0; i < list.size(); i++) {
            JsonObject c = list.get(i).getAsJsonObject();
            if (Json.num(c, "ccid") != ccid) continue;
            if (Json.num(c, "fromUid") != me && Json.num(t, "uid") != me) throw new Fail(403, "没有权限");
            list.remove(i);
            return;
        }
        throw new Fail(25154, "该数据已删除");
    }

    private Object deleteComments(Req r) {
        int me = r.myUid();
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(r.str("comments"))) {
            JsonObject in = e.getAsJsonObject();
            int code = 200;
            try {
                deleteComment(me, Json.num(in, "cid"), Json.num(in, "ccid"));
            } catch (Fail f) {
                code = f.code;
            }
            out.add(Json.obj("code", code, "ccid", Json.num(in, "ccid")));
        }
        return ApiServer.ok(out);
    }

    /** TrendsFavorList: who liked the trend, page by page (page from 1). */
    private Object favorList(Req r) {
        JsonObject t = trend(r.num("id"));
        JsonArray favors = view(t, r.user()).getAsJsonArray("favorList");
        int count = r.num("count") > 0 ? r.num("count") : 20;
        int from = (Math.max(1, r.num("page")) - 1) * count;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(favors.size(), from + count); i++) {
            JsonObject f = favors.get(i).getAsJsonObject();
            JsonObject u = st.user(Json.num(f, "uid"));
            f.addProperty("sex", u == null ? 0 : Json.num(u, "sex"));
            f.addProperty("manifesto", u == null ? "" : Json.str(u, "manifesto"));
            f.add("followGameList", new JsonArray());
            out.add(f);
        }
        return ApiServer.ok(Json.obj("favorList", out));
    }

    /**
     * A trend message to uid (not to oneself): action 12 comment on their trend, 13 reply to them,
     * 14 like; detail holds the trend and the comment or like. key is from-to-action-trend.
     */
    private void notify(int from, int to, int action, JsonObject t, String what, JsonObject item) {
        if (from == to || to == 0) return;
        int id = st.id();
        JsonObject circle = Json.obj("cid", Json.num(t, "cid"), "createTime", t.get("createTime"), "deleteTime", 0,
                "dynamic", Json.obj("content", Json.str(t, "content"), "pictures", t.get("pictures")));
        st.trendsNews.put(id, Json.obj("umId", id, "action", action, "fromUid", from, "toUid", to,
                "fromNickname", st.nick(from), "fromAvatar", st.avatar(from), "createTime", Store.now(),
                "key", from + "-" + to + "-" + action + "-" + Json.num(t, "cid"),
                "detail", Json.obj("circle", circle, what, item)));
    }

    /** The caller's trend messages, newest first, after lastId. */
    private Object news(Req r) {
        List<JsonObject> mine = Store.where(st.trendsNews, "toUid", r.myUid());
        return ApiServer.ok(Store.array(Json.page(mine, "umId", r.num("lastId"), r.num("count"))));
    }
}
