// HTTP-backend stand-in: the photo wall (publish, lists, detail, delete), comments and likes on walls
// (type 1) and on article comments (type 2), a user's article comments, and the messages about them.
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallarix.stubs.api.ApiServer.Fail;
import com.zallarix.stubs.api.ApiServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class WallApi {
    /** message actions: wall liked, wall commented, reply on a wall; article comment liked, replied */
    static final int WALL_LIKE = 61, WALL_COMMENT = 62, WALL_REPLY = 63, ART_LIKE = 71, ART_REPLY = 72;

    private final ApiServer server;
    private final Store st;

    WallApi(ApiServer server) {
        this.server = server;
        this.st = server.store;
    }

    void register() {
        server.on("/photowall/create", this::create);
        server.on("/photowall/list", r -> walls(r, new ArrayList<>(st.walls.values()), r.num("count")));
        server.on("/photowall/user", r -> walls(r, Store.where(st.walls, "uid", r.num("touid")), r.num("count")));
        server.on("/photowall/info", r -> {
            JsonObject w = wall(r.num("id"));
            w.addProperty("pvs", Json.num(w, "pvs") + 1);
            return ApiServer.ok(view(w, r.user()));
        });
        server.on("/photowall/delete", r -> {
            JsonObject w = wall(r.num("id"));
            if (Json.num(w, "uid") != r.myUid()) throw new Fail(403, "没有权限");
            st.walls.remove(Json.num(w, "id"));
            return ApiServer.ok(new com.google.gson.JsonPrimitive("删除成功"));
        });
        server.on("/comment/list", this::commentList);
        server.on("/comment/create", this::comment);
        server.on("/comment/delete", r -> {
            int me = r.myUid();
            JsonObject c = st.comments.get(r.num("id"));
            if (c == null) throw new Fail(404, "评论已删除");
            JsonObject w = Json.num(c, "type") == 1 ? st.walls.get(Json.num(c, "rid")) : null;
            if (Json.num(c, "fromUid") != me && (w == null || Json.num(w, "uid") != me)) throw new Fail(403, "没有权限");
            st.comments.remove(Json.num(c, "id"));
            return ApiServer.ok(new com.google.gson.JsonPrimitive("删除成功"));
        });
        server.on("/favor/create", this::favor);
        server.on("/favor/delete", r -> {
            JsonObject f = favorOf(r.myUid(), r.num("rid"), r.num("type"));
            if (f == null) throw new Fail(1201, "还没有赞过");
            st.favors.remove(Json.num(f, "id"));
            return ApiServer.ok(new com.google.gson.JsonPrimitive("取消成功"));
        });
        server.on("/favor/list", this::favorList);
        server.on("/article/user_comments", this::userComments);
        server.on("/news/list", this::newsList);
        server.on("/news/delete", r -> {
            int me = r.myUid();
            Map<Integer, JsonObject> all = r.str("type").equals("circle") ? st.trendsNews : st.news;
            if (r.num("id") == 0) { // id 0: clear all of mine
                all.values().removeAll(Store.where(all, "toUid", me));
                return ApiServer.ok(new com.google.gson.JsonPrimitive("删除成功"));
            }
            JsonObject n = all.get(r.num("id"));
            if (n == null || Json.num(n, "toUid") != me) throw new Fail(404, "消息不存在");
            all.remove(r.num("id"));
            return ApiServer.ok(new com.google.gson.JsonPrimitive("删除成功"));
        });
        server.on("/manage/delete", r -> {
            JsonObject me = r.me();
            boolean wall = r.num("type") == 3;
            if (Json.num(me, "superAdmin") != 1 && Json.num(me, wall ? "pwSuperAdmin" : "tiebaSuperAdmin") != 1) {
                throw new Fail(403, "没有权限");
            }
            if ((wall ? st.walls : st.threads).remove(r.num("id")) == null) throw new Fail(404, "内容不存在");
            return ApiServer.ok(new com.google.gson.JsonPrimitive("删除成功"));
        });
    }

    private JsonObject wall(int id) {
        JsonObject w = st.walls.get(id);
        if (w == null) throw new Fail(404, "该照片已删除");
        return w;
    }

    /** pictures: the uploaded pictures ({url, width, height, ...}); the first is the cover. */
    private Object create(Req r) {
        int me = r.myUid();
        JsonArray pictures = Json.arr(r.str("pictures"));
        if (pictures.size() == 0) throw new Fail(101, "请选择照片");
        JsonObject p = pictures.get(0).getAsJsonObject();
        JsonObject cover = Json.obj("url", Json.str(p, "url"), "width", Json.num(p, "width"), "height", Json.num(p, "height"),
                "type", Json.num(p, "type"), "isOrigin", Json.num(p, "isOrigin"), "filesize", Json.num(p, "filesize"),
                "quality", 1.0);
        int id = st.id();
        st.walls.put(id, Json.obj("id", id, "uid", me, "title", r.str("title"), "content", r.str("content"),
                "type", r.num("type"), "pvs", 0, "cover", cover, "pictures", pictures, "createTime", Store.now()));
        return ApiServer.okMsg(Json.obj("id", id));
    }

    private Object walls(Req r, List<JsonObject> items, int count) {
        JsonArray out = new JsonArray();
        for (JsonObject w : Json.page(items, "id", r.num("lastId"), count)) out.add(view(w, r.user()));
        return ApiServer.ok(out);
    }

    /** A wall as PhotoWall reads it: owner, likes and comments, and whether the viewer liked it. */
    private JsonObject view(JsonObject w, JsonObject viewer) {
        int id = Json.num(w, "id");
        JsonObject o = w.deepCopy();
        o.addProperty("nickname", st.nick(Json.num(w, "uid")));
        o.addProperty("avatar", st.avatar(Json.num(w, "uid")));
        JsonArray favors = favorUsers(id, 1, 0);
        o.add("favors", favors);
        o.addProperty("favorCount", favors.size());
        o.addProperty("iHasFavor", viewer != null && favorOf(Json.num(viewer, "uid"), id, 1) != null ? 1 : 0);
        JsonArray comments = new JsonArray();
        for (JsonObject c : comments(id, 1, 0)) comments.add(comment(c));
        o.add("comments", comments);
        return o;
    }

    /** The comments on rid of type, oldest first, after id lastId. */
    private List<JsonObject> comments(int rid, int type, int lastId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.comments.values()) {
            if (Json.num(c, "rid") == rid && Json.num(c, "type") == type && Json.num(c, "id") > lastId) out.add(c);
        }
        return out;
    }

    /** PwComment */
    private JsonObject comment(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("fromNickname", st.nick(Json.num(c, "fromUid")));
        o.addProperty("fromAvatar", st.avatar(Json.num(c, "fromUid")));
        o.addProperty("toNickname", Json.num(c, "toUid") == 0 ? "" : st.nick(Json.num(c, "toUid")));
        return o;
    }

    private Object commentList(Req r) {
        List<JsonObject> list = comments(r.num("rid"), r.num("type"), r.num("lastId"));
        JsonArray out = new JsonArray();
        for (JsonObject c : list.subList(0, Math.min(20, list.size()))) out.add(comment(c));
        return ApiServer.ok(Json.obj("comments", out));
    }

    /** A comment on a wall (type 1) or an article (type 2; toUid/toId name the comment answered). */
    private Object comment(Req r) {
        int me = r.myUid();
        int type = r.num("type");
        int rid = r.num("rid");
        if (r.str("content").trim().isEmpty()) throw new Fail(101, "评论不能为空");
        JsonObject w = type == 1 ? wall(rid) : null;
        int id = st.id();
        long now = Store.now();
        JsonObject c = Json.obj("id", id, "type", type, "rid", rid, "fromUid", me, "toUid", r.num("touid"),
                "toId", r.num("toId"), "content", r.str("content"), "key", r.str("key"), "createTime", now);
        st.comments.put(id, c);
        if (w != null) {
            JsonObject detail = Json.obj("id", id, "content", r.str("content"), "url", Json.str(w.getAsJsonObject("cover"), "url"),
                    "itemDeleteTime", 0, "deleteTime", 0);
            notify(me, Json.num(w, "uid"), WALL_COMMENT, rid, "photoWall", detail);
            if (r.num("touid") != Json.num(w, "uid")) notify(me, r.num("touid"), WALL_REPLY, rid, "photoWall", detail);
        } else {
            JsonObject answered = st.comments.get(r.num("toId"));
            notify(me, r.num("touid"), ART_REPLY, rid, "artComment", Json.obj("content", r.str("content"),
                    "commentInfo", Json.obj("id", id, "rid", rid, "content", answered == null ? "" : Json.str(answered, "content")),
                    "favorCount", 0, "hasFavorId", 0, "deleteTime", 0, "itemDeleteTime", 0, "sourceDelete", 0,
                    "arlt", st.nick(me) + "回复了你的评论"));
        }
        return ApiServer.ok(Json.obj("id", id, "createTime", now, "favorUsers", new JsonArray()));
    }

    private JsonObject favorOf(int uid, int rid, int type) {
        for (JsonObject f : st.favors.values()) {
            if (Json.num(f, "uid") == uid && Json.num(f, "rid") == rid && Json.num(f, "type") == type) return f;
        }
        return null;
    }

    /** A like on a wall (type 1) or on an article comment (type 2). */
    private Object favor(Req r) {
        int me = r.myUid();
        int rid = r.num("rid");
        int type = r.num("type");
        if (favorOf(me, rid, type) != null) throw new Fail(1200, "已经赞过");
        JsonObject target = type == 1 ? wall(rid) : st.comments.get(rid);
        if (target == null) throw new Fail(404, "评论已删除");
        int id = st.id();
        long now = Store.now();
        st.favors.put(id, Json.obj("id", id, "uid", me, "rid", rid, "type", type, "createTime", now));
        if (type == 1) {
            notify(me, Json.num(target, "uid"), WALL_LIKE, rid, "photoWall", Json.obj("id", id, "content", "",
                    "url", Json.str(target.getAsJsonObject("cover"), "url"), "itemDeleteTime", 0, "deleteTime", 0));
        } else {
            notify(me, Json.num(target, "fromUid"), ART_LIKE, Json.num(target, "rid"), "artComment", Json.obj("content", "",
                    "commentInfo", Json.obj("id", rid, "rid", Json.num(target, "rid"), "content", Json.str(target, "content")),
                    "favorCount", favorUsers(rid, 2, 0).size(), "hasFavorId", 0, "deleteTime", 0,
                    "itemDeleteTime", 0, "sourceDelete", 0, "arlt", st.nick(me) + "赞了你的评论"));
        }
        return ApiServer.ok(Json.obj("id", id, "createTime", now, "favorUsers", new JsonArray()));
    }

    /** PwFavor entries of the likes on rid, newest first, before like lastId. */
    private JsonArray favorUsers(int rid, int type, int lastId) {
        List<JsonObject> likes = new ArrayList<>();
        for (JsonObject f : st.favors.values()) {
            if (Json.num(f, "rid") == rid && Json.num(f, "type") == type) likes.add(f);
        }
        JsonArray out = new JsonArray();
        for (JsonObject f : Json.page(likes, "id", lastId, 1000)) {
            JsonObject u = st.user(Json.num(f, "uid"));
            out.add(Json.obj("id", Json.num(f, "id"), "uid", Json.num(f, "uid"), "nickname", u == null ? "" : Json.str(u, "nickname"),
                    "avatar", u == null ? "" : Json.str(u, "avatar"), "sex", u == null ? 0 : Json.num(u, "sex"),
                    "manifesto", u == null ? "" : Json.str(u, "manifesto"), "isplusv", 0, "followGames", new JsonArray()));
        }
        return out;
    }

    private Object favorList(Req r) {
        JsonArray all = favorUsers(r.num("rid"), r.num("type"), r.num("lastId"));
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(20, all.size()); i++) page.add(all.get(i));
        return ApiServer.ok(Json.obj("id", r.num("rid"), "createTime", 0, "favorUsers", page));
    }

    /** CommentList: touid's article comments, newest first. */
    private Object userComments(Req r) {
        JsonObject me = r.user();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : Store.where(st.comments, "fromUid", r.num("touid"))) if (Json.num(c, "type") == 2) mine.add(c);
        JsonArray out = new JsonArray();
        for (JsonObject c : Json.page(mine, "id", r.num("lastId"), r.num("count"))) {
            JsonObject answered = st.comments.get(Json.num(c, "toId"));
            JsonObject myLike = me == null ? null : favorOf(Json.num(me, "uid"), Json.num(c, "id"), 2);
            out.add(Json.obj("id", Json.num(c, "id"), "createTime", c.get("createTime"), "content", Json.str(c, "content"),
                    "fromUid", Json.num(c, "fromUid"), "rid", Json.num(c, "rid"), "toId", Json.num(c, "toId"), "type", 2,
                    "hasFavorId", myLike == null ? 0 : Json.num(myLike, "id"),
                    "favorCount", favorUsers(Json.num(c, "id"), 2, 0).size(),
                    "sourceInfo", Json.obj("title", "", "img", "", "url", "", "sourceDelete", 0),
                    "toCommentInfo", Json.obj("toUid", Json.num(c, "toUid"), "toNickname",
                            Json.num(c, "toUid") == 0 ? "" : st.nick(Json.num(c, "toUid")), "toRemark", "",
                            "toComment", Json.obj("content", answered == null ? "" : Json.str(answered, "content")))));
        }
        return ApiServer.ok(Json.obj("comments", out));
    }

    /** A message (PhotoWallPushNews / ArticleNews) to uid about item; key is from-to-action-item. */
    private void notify(int from, int to, int action, int item, String kind, JsonObject detail) {
        if (from == to || to == 0) return;
        int id = st.id();
        st.news.put(id, Json.obj("umId", id, "fromUid", from, "fromNickname", st.nick(from),
                "fromAvatar", st.avatar(from), "toUid", to, "toNickname", st.nick(to), "createTime", Store.now(),
                "itemId", item, "action", action, "kind", kind, "key", from + "-" + to + "-" + action + "-" + item,
                "detail", detail));
    }

    /**
     * The caller's messages, newest first: those whose keys are in fromUids when it is sent, else a
     * page after lastId; type (photoWall or artComment), when sent, picks one kind.
     */
    private Object newsList(Req r) {
        List<String> keys = r.str("fromUids").isEmpty() ? null : Arrays.asList(r.str("fromUids").split(","));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : Store.where(st.news, "toUid", r.myUid())) {
            if (keys != null && !keys.contains(Json.str(n, "key"))) continue;
            if (r.has("type") && !r.str("type").equals(Json.str(n, "kind"))) continue;
            mine.add(n);
        }
        int count = keys != null ? keys.size() : r.num("count") > 0 ? r.num("count") : r.num("pageSize");
        return ApiServer.ok(Store.array(Json.page(mine, "umId", r.num("lastId"), count)));
    }

}
