// HTTP-backend stand-in: the forum (tieba). Threads per game, their floors (floor 1 is the thread,
// replies to it are floors 2, 3, ...) and the replies inside a floor; likes, tops, elite labels,
// deletes, the community messages they cause, collections, and searches over threads. Seeded: the
// tools (threads with plugins, by the system account 10001), which the app cannot create. The
// strategy articles are MiscApi's seed.
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zallarix.stubs.api.ApiServer.Fail;
import com.zallarix.stubs.api.ApiServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ForumApi {
    /** community message actions (TiebaMessage): floor on your thread, reply in your floor, like, @, elite */
    static final int REPLY = 21, FLOOR_REPLY = 22, LIKE = 23, AT = 24, ANSWER = 27, ELITE = 32;

    private final ApiServer server;
    private final Store st;

    ForumApi(ApiServer server) {
        this.server = server;
        this.st = server.store;
    }

    void register() {
        seedTools();
        server.on("/tieba/create", this::createThread);
        server.on("/tieba/comment_create", this::createFloor);
        server.on("/tieba/list", this::community);
        server.on("/tieba/detail", this::detail);
        server.on("/tieba/floor_replies", r -> {
            JsonArray one = new JsonArray();
            one.add(floorView(floor(r.num("pcid")), 3));
            return ApiServer.ok(one);
        });
        server.on("/tieba/floor", this::floorDetail);
        server.on("/tieba/reply", r -> {
            JsonObject reply = st.replies.get(r.num("pid"));
            if (reply == null) throw new Fail(404, "该回复已删除");
            return ApiServer.ok(replyView(reply));
        });
        server.on("/tieba/reply_create", this::createReply);
        server.on("/tieba/delete_reply", this::deleteFloor);
        server.on("/tieba/delete_sub_reply", r -> {
            int me = r.myUid();
            JsonObject reply = st.replies.get(r.num("pid"));
            if (reply == null) throw new Fail(404, "该回复已删除");
            JsonObject f = st.floors.get(Json.num(reply, "pcid"));
            if (Json.num(reply, "fromUid") != me && (f == null || Json.num(f, "pc_uid") != me) && !admin(r.me())) {
                throw new Fail(403, "没有权限");
            }
            st.replies.remove(Json.num(reply, "pid"));
            return ApiServer.ok();
        });
        server.on("/tieba/like", this::like);
        server.on("/tieba/delete", r -> {
            JsonObject t = thread(r.num("tid"));
            if (Json.num(t, "uid") != r.myUid() && !admin(r.me())) throw new Fail(403, "没有权限");
            st.threads.remove(Json.num(t, "tid"));
            return ApiServer.ok();
        });
        server.on("/tieba/set_top", r -> {
            needAdmin(r);
            JsonObject t = thread(r.num("tid"));
            t.addProperty("top", r.num("type"));
            JsonObject o = ApiServer.ok();
            o.addProperty("Desc", r.num("type") == 0 ? "已取消置顶" : "已置顶");
            return o;
        });
        server.on("/tieba/set_elite", r -> {
            needAdmin(r);
            JsonObject t = thread(r.num("tid"));
            t.addProperty("elite", r.num("label") > 0 ? "1" : "0");
            t.addProperty("isElite", r.num("label"));
            if (r.num("label") > 0) message(r.myUid(), Json.num(t, "uid"), ELITE, t, null, "");
            return ApiServer.ok();
        });
        server.on("/tieba/apply_elite", r -> {
            JsonObject t = thread(r.num("tid"));
            t.addProperty("eliteApplied", r.myUid());
            return ApiServer.ok();
        });
        server.on("/tieba/labels", this::labels);
        server.on("/tieba/elite_tags", this::labels);
        server.on("/tieba/elite_tag_edit", this::editLabel);
        server.on("/tieba/elite", r -> elite(r, r.str("labels"), r.num("lastTid"), 0, r.num("count")));
        server.on("/tieba/elite_by_label", r -> elite(r, r.str("label"), 0, r.num("start"), r.num("count")));
        server.on("/tieba/bar", this::bar);
        server.on("/tieba/plugins", this::plugins);
        server.on("/tieba/user_threads", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : Json.page(Store.where(st.threads, "uid", r.num("touid")), "tid", r.num("startTid"),
                    r.num("count"))) {
                out.add(threadView(t, r.user()));
            }
            return ApiServer.ok(out);
        });
        server.on("/tieba/user_replies", this::userReplies);
        server.on("/tieba/messages", this::messages);
        server.on("/tieba/counts", r -> {
            int unread = 0;
            for (JsonObject m : Store.where(st.tiebaMessages, "toUid", r.myUid())) if (Json.num(m, "read") == 0) unread++;
            JsonArray one = new JsonArray();
            one.add(Json.obj("counts", unread));
            return ApiServer.ok(one);
        });
        server.on("/collection/create", this::collect);
        server.on("/collection/delete", r -> {
            int me = r.myUid();
            for (JsonObject c : Store.where(st.collections, "uid", me)) {
                if (Json.num(c, "collectid") == r.num("collectId") || r.num("collectId") <= 0 && Json.num(c, "type") == 5
                        && Json.num(c, "tid") == r.num("tid")) {
                    st.collections.remove(Json.num(c, "collectid"));
                    return ApiServer.ok(new JsonPrimitive("已取消收藏"));
                }
            }
            throw new Fail(404, "收藏不存在");
        });
        server.on("/collection/list", r -> {
            List<JsonObject> mine = Json.page(Store.where(st.collections, "uid", r.myUid()), "collectid", 0, 100000);
            int count = r.num("count") > 0 ? r.num("count") : 20;
            int from = (Math.max(1, r.num("page")) - 1) * count;
            JsonArray out = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + count); i++) out.add(collectionView(mine.get(i)));
            return ApiServer.ok(out);
        });
        server.on("/article/list", this::articles);
        server.on("/search/articles", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : st.articles.values()) {
                if (isStrategyWith(a, r.str("query"))) found.add(a);
            }
            JsonArray out = new JsonArray();
            for (JsonObject a : Json.page(found, "id", r.num("startId"), r.num("count"))) out.add(MiscApi.article(st, a, r));
            return ApiServer.ok(out);
        });
        server.on("/search/posts", this::searchPosts);
    }

    // <editor-fold desc="records and views">

    private JsonObject thread(int tid) {
        JsonObject t = st.threads.get(tid);
        if (t == null) throw new Fail(404, "该帖子已删除");
        return t;
    }

    private JsonObject floor(int pcid) {
        JsonObject f = st.floors.get(pcid);
        if (f == null || !st.threads.containsKey(Json.num(f, "pc_tid"))) throw new Fail(404, "该评论已删除");
        return f;
    }

    private static boolean admin(JsonObject u) {
        return Json.num(u, "tiebaSuperAdmin") == 1 || Json.num(u, "superAdmin") == 1;
    }

    private static void needAdmin(Req r) {
        if (!admin(r.me())) throw new Fail(403, "没有权限");
    }

    private JsonArray admins() {
        JsonArray supers = new JsonArray();
        for (JsonObject u : st.users.values()) if (admin(u)) supers.add(Json.num(u, "uid"));
        return supers;
    }

    private List<JsonObject> floorsOf(int tid) {
        return Store.where(st.floors, "pc_tid", tid);
    }

    /** A thread as Post / MyTheme read it (the subject, floor 1), with the viewer's flags. */
    JsonObject threadView(JsonObject t, JsonObject viewer) {
        int me = viewer == null ? 0 : Json.num(viewer, "uid");
        int tid = Json.num(t, "tid");
        JsonObject o = t.deepCopy();
        JsonObject game = st.games.get(Json.num(t, "gid"));
        o.addProperty("gName", game == null ? "" : Json.str(game, "gName"));
        o.addProperty("gIcon", game == null ? "" : Json.str(game, "gIcon"));
        o.addProperty("nickname", st.nick(Json.num(t, "uid")));
        o.addProperty("avatar", st.avatar(Json.num(t, "uid")));
        List<JsonObject> floors = floorsOf(tid);
        boolean commented = false;
        int maxFloor = 1;
        for (JsonObject f : floors) {
            commented |= Json.num(f, "pc_uid") == me;
            maxFloor = Math.max(maxFloor, Json.num(f, "pc_floor"));
        }
        JsonArray likes = t.getAsJsonArray("likes");
        o.remove("likes");
        o.addProperty("commentCount", floors.size());
        o.addProperty("favorCount", likes.size());
        o.addProperty("ismyfavor", likes.contains(new JsonPrimitive(me)) ? 1 : 0);
        o.addProperty("ismycomment", commented ? 1 : 0);
        o.addProperty("maxFloor", maxFloor);
        int collectId = 0;
        for (JsonObject c : Store.where(st.collections, "uid", me)) {
            if (Json.num(c, "type") == 5 && Json.num(c, "tid") == tid) collectId = Json.num(c, "collectid");
        }
        o.addProperty("collectId", collectId);
        o.add("admin", Json.obj("1", new JsonArray(), "2", admins()));
        o.addProperty("status", 200);
        o.addProperty("isplusv", 0);
        o.addProperty("hasPlugin", 0);
        return o;
    }

    /** A floor as Post reads it, with its first replies (at most replyCount). */
    private JsonObject floorView(JsonObject f, int replyCount) {
        JsonObject o = f.deepCopy();
        o.addProperty("t_author", st.nick(Json.num(f, "pc_uid")));
        o.addProperty("t_author_avatar", st.avatar(Json.num(f, "pc_uid")));
        List<JsonObject> replies = Store.where(st.replies, "pcid", Json.num(f, "pc_id"));
        o.addProperty("replayNum", replies.size());
        JsonArray list = new JsonArray();
        for (JsonObject reply : replies.subList(0, Math.min(replyCount, replies.size()))) list.add(replyView(reply));
        o.add("replayList", list);
        o.addProperty("status", 200);
        o.addProperty("isplusv", 0);
        return o;
    }

    /** PostReply */
    private JsonObject replyView(JsonObject reply) {
        JsonObject o = reply.deepCopy();
        o.addProperty("fromName", st.nick(Json.num(reply, "fromUid")));
        o.addProperty("fromAvatar", st.avatar(Json.num(reply, "fromUid")));
        o.addProperty("toName", Json.num(reply, "toUid") == 0 ? "" : st.nick(Json.num(reply, "toUid")));
        o.addProperty("isplusv", 0);
        return o;
    }

    private static JsonArray atUsers(String atUid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(atUid)) {
            JsonObject u = e.getAsJsonObject();
            out.add(Json.obj("uid", Json.num(u, "uid"), "nickname", Json.str(u, "uname")));
        }
        return out;
    }

    /** A community message (TiebaMessage) to uid about thread t (and floor f). */
    private void message(int from, int to, int action, JsonObject t, JsonObject f, String comment) {
        if (from == to || to == 0) return;
        int id = st.id();
        JsonObject game = st.games.get(Json.num(t, "gid"));
        st.tiebaMessages.put(id, Json.obj("umId", id, "itemId", f == null ? Json.num(t, "tid") : Json.num(f, "pc_id"),
                "fromUid", from, "toUid", to, "action", action, "read", 0, "createTime", Store.now(),
                "fromNickname", st.nick(from), "fromAvatar", st.avatar(from), "toName", st.nick(to),
                "detail", Json.obj("content", Json.str(t, "title"), "comment", comment, "tid", Json.num(t, "tid"),
                        "pcid", f == null ? 0 : Json.num(f, "pc_id"), "gId", Json.num(t, "gid"),
                        "gName", game == null ? "" : Json.str(game, "gName"), "gIcon", "", "prpid", 0,
                        "actionTips", "")));
    }

    private void messageAt(int from, JsonArray at, JsonObject t, JsonObject f, String comment) {
        for (JsonElement e : at) message(from, Json.num(e.getAsJsonObject(), "uid"), AT, t, f, comment);
    }

    // </editor-fold>

    /** A new thread in game gid; msg answers {postId}. */
    private Object createThread(Req r) {
        JsonObject me = r.me();
        if (!st.games.containsKey(r.num("gid"))) throw new Fail(404, "游戏不存在");
        if (r.str("title").trim().isEmpty()) throw new Fail(101, "标题不能为空");
        int tid = st.id();
        long now = Store.now();
        JsonArray at = atUsers(r.str("atUid"));
        JsonObject t = Json.obj("tid", tid, "uid", Json.num(me, "uid"), "gid", r.num("gid"), "title", r.str("title"),
                "content", r.str("content"), "pictures", Json.arr(r.str("pictures")), "atUser", at,
                "tKey", r.str("key"), "docType", r.num("docType"), "createTime", now, "updateTime", now,
                "elite", "0", "isElite", 0, "top", 0, "pvs", 0, "plugins", new JsonArray(), "likes", new JsonArray());
        st.threads.put(tid, t);
        messageAt(Json.num(me, "uid"), at, t, null, r.str("title"));
        return ApiServer.okMsg(Json.obj("postId", tid));
    }

    /** A floor on thread tid; msg answers {floor, commentCount}. */
    private Object createFloor(Req r) {
        JsonObject me = r.me();
        JsonObject t = thread(r.num("tid"));
        if (r.str("content").trim().isEmpty() && Json.arr(r.str("pictures")).size() == 0) {
            throw new Fail(101, "内容不能为空");
        }
        int tid = Json.num(t, "tid");
        int number = Json.num(threadView(t, null), "maxFloor") + 1;
        int pcid = st.id();
        long now = Store.now();
        JsonArray at = atUsers(r.str("atUid"));
        JsonObject f = Json.obj("pc_id", pcid, "pc_tid", tid, "pc_uid", Json.num(me, "uid"), "pc_content", r.str("content"),
                "pc_pictures", Json.arr(r.str("pictures")), "atUser", at, "pcKey", r.str("key"),
                "pc_floor", number, "pc_create_time", now, "docType", r.num("docType"), "pc_is_delete", 0);
        st.floors.put(pcid, f);
        t.addProperty("updateTime", now);
        message(Json.num(me, "uid"), Json.num(t, "uid"), REPLY, t, f, r.str("content"));
        messageAt(Json.num(me, "uid"), at, t, f, r.str("content"));
        return ApiServer.okMsg(Json.obj("floor", number, "commentCount", floorsOf(tid).size()));
    }

    /**
     * Community: a game's info and threads (label: only threads with that elite label), after tid;
     * the first page also carries the top threads.
     */
    private Object community(Req r) {
        JsonObject game = st.games.get(r.num("gid"));
        if (game == null) throw new Fail(404, "游戏不存在");
        JsonObject me = r.user();
        List<JsonObject> all = new ArrayList<>();
        JsonArray top = new JsonArray();
        for (JsonObject t : Store.where(st.threads, "gid", r.num("gid"))) {
            if (!r.str("label").isEmpty() && !String.valueOf(Json.num(t, "isElite")).equals(r.str("label"))) continue;
            all.add(t);
            if (Json.num(t, "top") > 0 && r.num("tid") == 0) top.add(threadView(t, me));
        }
        JsonArray page = new JsonArray();
        for (JsonObject t : Json.page(all, "tid", r.num("tid"), r.num("count"))) page.add(threadView(t, me));
        JsonObject info = Json.obj("gId", Json.num(game, "gId"), "gName", Json.str(game, "gName"), "gIcon", Json.str(game, "gIcon"),
                "gCode", Json.str(game, "gCode"), "gCoverPic", Json.str(game, "gCoverPic"), "gRoomId", Json.num(game, "gRoomId"));
        return ApiServer.ok(Json.obj("gameInfo", info, "config", new JsonArray(), "topList", top, "allList", page,
                "admin", Json.obj("1", new JsonArray(), "2", admins())));
    }

    /**
     * {lzTiezi, postsList}: the thread and a page of its floors (lz 1: the author's only). order 0
     * from floor up; 2 from floor (0: the last) down; 1 the floors just before floor - 1.
     */
    private Object detail(Req r) {
        JsonObject t = thread(r.num("tid"));
        t.addProperty("pvs", Json.num(t, "pvs") + 1);
        int from = r.num("floor");
        int count = r.num("count") > 0 ? r.num("count") : 20;
        int order = r.num("order");
        List<JsonObject> floors = new ArrayList<>();
        for (JsonObject f : floorsOf(Json.num(t, "tid"))) {
            if (r.num("lz") == 1 && Json.num(f, "pc_uid") != Json.num(t, "uid")) continue;
            int n = Json.num(f, "pc_floor");
            if (order == 0 && n > from || order == 2 && (from == 0 || n <= from) || order == 1 && n < from - 1) {
                floors.add(f);
            }
        }
        if (order == 2) java.util.Collections.reverse(floors);
        List<JsonObject> page = order == 1 ? floors.subList(Math.max(0, floors.size() - count), floors.size())
                : floors.subList(0, Math.min(count, floors.size()));
        JsonArray list = new JsonArray();
        for (JsonObject f : page) list.add(floorView(f, r.num("needReply") == 1 ? 3 : 0));
        return ApiServer.ok(Json.obj("lzTiezi", threadView(t, r.user()), "postsList", list));
    }

    /** A floor and a page of its replies: after reply pid (order 1: newest first). */
    private Object floorDetail(Req r) {
        JsonObject f = floor(r.num("pcid"));
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject reply : Store.where(st.replies, "pcid", Json.num(f, "pc_id"))) {
            if (r.num("order") == 1 ? r.num("pid") == 0 || Json.num(reply, "pid") < r.num("pid")
                    : Json.num(reply, "pid") > r.num("pid")) {
                replies.add(reply);
            }
        }
        if (r.num("order") == 1) java.util.Collections.reverse(replies);
        JsonObject o = floorView(f, 0);
        JsonArray list = new JsonArray();
        int count = r.num("count") > 0 ? r.num("count") : 20;
        for (JsonObject reply : replies.subList(0, Math.min(count, replies.size()))) list.add(replyView(reply));
        o.add("replayList", list);
        return ApiServer.ok(o);
    }

    /** A reply in floor pcid: to the floor, or (reuid, pid) to another reply. */
    private Object createReply(Req r) {
        int me = r.myUid();
        JsonObject f = floor(r.num("pcid"));
        JsonObject t = thread(Json.num(f, "pc_tid"));
        if (r.str("content").trim().isEmpty()) throw new Fail(101, "内容不能为空");
        int pid = st.id();
        int to = r.num("reuid");
        JsonObject reply = Json.obj("pid", pid, "pcid", Json.num(f, "pc_id"), "tid", Json.num(t, "tid"), "prpid", r.num("pid"),
                "fromUid", me, "toUid", to, "content", r.str("content"), "key", r.str("key"),
                "createTime", Store.now());
        st.replies.put(pid, reply);
        message(me, Json.num(f, "pc_uid"), FLOOR_REPLY, t, f, r.str("content"));
        if (to != Json.num(f, "pc_uid")) message(me, to, ANSWER, t, f, r.str("content"));
        return ApiServer.ok(replyView(reply));
    }

    /** Deletes floor pcid (its author, the thread's author or an admin); DeleteCommentModel. */
    private Object deleteFloor(Req r) {
        int me = r.myUid();
        JsonObject f = floor(r.num("pcid"));
        JsonObject t = thread(Json.num(f, "pc_tid"));
        if (Json.num(f, "pc_uid") != me && Json.num(t, "uid") != me && !admin(r.me())) throw new Fail(403, "没有权限");
        st.floors.remove(Json.num(f, "pc_id"));
        return ApiServer.ok(Json.obj("tid", Json.num(t, "tid"), "uid", me,
                "ismycomment", Json.num(threadView(t, r.me()), "ismycomment")));
    }

    /** Likes the thread, or takes the like back. */
    private Object like(Req r) {
        int me = r.myUid();
        JsonObject t = thread(r.num("tid"));
        JsonArray likes = t.getAsJsonArray("likes");
        JsonPrimitive mine = new JsonPrimitive(me);
        if (likes.contains(mine)) {
            likes.remove(mine);
        } else {
            likes.add(mine);
            message(me, Json.num(t, "uid"), LIKE, t, null, "");
        }
        return ApiServer.ok(Json.obj("favorCount", likes.size(), "ismyfavor", likes.contains(mine) ? 1 : 0));
    }

    /** LabelList: the game's elite labels, in their order. */
    private Object labels(Req r) {
        List<JsonObject> list = Store.where(st.labels, "gId", r.num("gid"));
        list.sort((a, b) -> Json.num(a, "order") - Json.num(b, "order"));
        return ApiServer.ok(Json.obj("defaultLabel", new JsonArray(), "commonLabel", Store.array(list)));
    }

    /** action create (answers IDModel), delete, update (rename) or order (ids in their new order). */
    private Object editLabel(Req r) {
        needAdmin(r);
        String action = r.str("action");
        if (action.equals("create")) {
            if (r.str("name").trim().isEmpty()) throw new Fail(101, "标签名不能为空");
            int id = st.id();
            st.labels.put(id, Json.obj("id", id, "name", r.str("name"), "gId", r.num("gid"), "order", id));
            return ApiServer.ok(Json.obj("id", id));
        }
        if (action.equals("order")) {
            List<String> ids = Arrays.asList(r.str("ids").split(","));
            for (int i = 0; i < ids.size(); i++) {
                JsonObject l = st.labels.get(Integer.parseInt(ids.get(i).trim()));
                if (l != null) l.addProperty("order", i);
            }
            return ApiServer.ok(Json.obj("id", 0));
        }
        JsonObject l = st.labels.get(r.num("id"));
        if (l == null) throw new Fail(404, "标签不存在");
        if (action.equals("delete")) st.labels.remove(r.num("id"));
        else l.addProperty("name", r.str("name"));
        return ApiServer.ok(Json.obj("id", r.num("id")));
    }

    /** EliteDetail: the game's elite threads (with one of labelIds, when given) and its labels. */
    private Object elite(Req r, String labelIds, int lastTid, int start, int count) {
        List<String> wanted = labelIds.isEmpty() ? null : Arrays.asList(labelIds.split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : Store.where(st.threads, "gid", r.num("gid"))) {
            if (!Json.str(t, "elite").equals("1")) continue;
            if (wanted != null && !wanted.contains(String.valueOf(Json.num(t, "isElite")))) continue;
            found.add(t);
        }
        List<JsonObject> page = Json.page(found, "tid", lastTid, start + Math.max(1, count > 0 ? count : 20));
        JsonArray posts = new JsonArray();
        for (JsonObject t : page.subList(Math.min(start, page.size()), page.size())) posts.add(threadView(t, r.user()));
        JsonArray labels = Store.array(Store.where(st.labels, "gId", r.num("gid")));
        return ApiServer.ok(Json.obj("eliteTagList", Json.obj("commonLabel", labels, "defaultLabel", new JsonArray()),
                "allPostsList", posts, "commonLabel", labels, "defaultLabel", new JsonArray()));
    }

    /** PostBar: a game's board and its threads (title: only those whose title has it), after tid. */
    private Object bar(Req r) {
        JsonObject game = st.games.get(r.num("gid"));
        if (game == null) throw new Fail(404, "游戏不存在");
        JsonObject me = r.user();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : Store.where(st.threads, "gid", r.num("gid"))) {
            if (Json.str(t, "title").contains(r.str("title"))) found.add(t);
        }
        JsonArray posts = new JsonArray();
        for (JsonObject t : Json.page(found, "tid", r.num("tid"), r.num("count"))) posts.add(threadView(t, me));
        boolean follows = me != null && st.follows.containsKey(Json.num(me, "uid"))
                && st.follows.get(Json.num(me, "uid")).contains(Json.num(game, "gId"));
        return ApiServer.ok(Json.obj("tiebaId", Json.num(game, "gId"), "tiebaName", Json.str(game, "gName"),
                "tiebaIcon", Json.str(game, "gIcon"), "allPostsList", posts, "gModule", new JsonArray(),
                "config", new JsonArray(), "gCode", Json.str(game, "gCode"), "gRoomId", Json.num(game, "gRoomId"),
                "gFollow", follows ? 1 : 0, "hasPlugin", 0));
    }

    /** A user's floors as community messages (TiebaMessage), newest first, skipping start. */
    private Object userReplies(Req r) {
        List<JsonObject> floors = Json.page(Store.where(st.floors, "pc_uid", r.num("touid")), "pc_id", 0, 100000);
        int count = r.num("count") > 0 ? r.num("count") : 20;
        JsonArray out = new JsonArray();
        for (int i = r.num("start"); i < Math.min(floors.size(), r.num("start") + count); i++) {
            JsonObject f = floors.get(i);
            JsonObject t = st.threads.get(Json.num(f, "pc_tid"));
            if (t == null) continue;
            JsonObject game = st.games.get(Json.num(t, "gid"));
            out.add(Json.obj("umId", Json.num(f, "pc_id"), "itemId", Json.num(f, "pc_id"), "fromUid", Json.num(f, "pc_uid"),
                    "toUid", Json.num(t, "uid"), "action", REPLY, "read", 1, "createTime", f.get("pc_create_time"),
                    "fromNickname", st.nick(Json.num(f, "pc_uid")), "fromAvatar", st.avatar(Json.num(f, "pc_uid")),
                    "toName", st.nick(Json.num(t, "uid")), "detail", Json.obj("content", Json.str(t, "title"),
                            "comment", Json.str(f, "pc_content"), "tid", Json.num(t, "tid"), "pcid", Json.num(f, "pc_id"),
                            "gId", Json.num(t, "gid"), "gName", game == null ? "" : Json.str(game, "gName"), "gIcon", "")));
        }
        return ApiServer.ok(out);
    }

    /** The caller's community messages of the tab asked for (action 20: 2x, from users; 30: 3x, the system's), newest first, after lastId; those sent are marked read. */
    private Object messages(Req r) {
        List<JsonObject> tab = Store.where(st.tiebaMessages, "toUid", r.myUid());
        tab.removeIf(m -> Json.num(m, "action") / 10 != r.num("action") / 10);
        List<JsonObject> page = Json.page(tab, "umId", r.num("lastId"), r.num("count"));
        JsonArray out = new JsonArray();
        for (JsonObject m : page) {
            out.add(m.deepCopy());
            m.addProperty("read", 1);
        }
        return ApiServer.ok(out);
    }

    /** Collects a thread (type 5, id the tid), a video (type 3) or an article (other types); MyCollection. */
    private Object collect(Req r) {
        int me = r.myUid();
        int type = r.num("type");
        int id = r.num("id");
        for (JsonObject c : Store.where(st.collections, "uid", me)) {
            if (Json.num(c, "type") == type && Json.num(c, type == 5 ? "tid" : "cid") == id) throw new Fail(1300, "已经收藏过了");
        }
        JsonObject t = type == 5 ? thread(id) : null;
        JsonObject a = type == 3 && st.videos.containsKey(id) ? st.videos.get(id)
                : type == 5 || !st.articles.containsKey(id) ? null : MiscApi.article(st, st.articles.get(id), r);
        int collectId = st.id();
        JsonObject c = Json.obj("collectid", collectId, "uid", me, "type", type, "tid", type == 5 ? id : 0,
                "cid", type == 5 ? 0 : id, "gid", t == null ? 0 : Json.num(t, "gid"), "collectTime", Store.now(),
                "read", 1, "newMsgCount", 0, "youxinUrl", a == null ? "" : Json.str(a, "youxinUrl"),
                "url", a == null ? "" : Json.str(a, "youxinUrl"), "img", a == null ? "" : Json.str(a, "img"), "other", "",
                "playLink", a == null ? "" : Json.str(a, "playLink"), "title", a == null ? "" : Json.str(a, "title"));
        st.collections.put(collectId, c);
        return ApiServer.ok(collectionView(c));
    }

    private JsonObject collectionView(JsonObject c) {
        JsonObject o = c.deepCopy();
        // an article or a video keeps what it was collected with
        if (Json.num(c, "type") != 5) return o;
        JsonObject t = st.threads.get(Json.num(c, "tid"));
        o.addProperty("title", t == null ? "" : Json.str(t, "title"));
        o.addProperty("nickname", t == null ? "" : st.nick(Json.num(t, "uid")));
        o.addProperty("commentCount", t == null ? 0 : floorsOf(Json.num(t, "tid")).size());
        JsonArray pics = t == null ? new JsonArray() : t.getAsJsonArray("pictures");
        o.addProperty("img", pics.size() > 0 ? Json.str(pics.get(0).getAsJsonObject(), "url") : "");
        return o;
    }

    /**
     * PluginToolTiezi: threads with plugins after lastId, newest first. With a key, those whose title
     * or content has it; without, gameType 0 gives those of the games the caller follows, 1 the others.
     */
    private Object plugins(Req r) {
        JsonObject me = r.user();
        java.util.Set<Integer> followed = me == null ? null : st.follows.get(Json.num(me, "uid"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : st.threads.values()) {
            if (t.getAsJsonArray("plugins") == null || t.getAsJsonArray("plugins").size() == 0) continue;
            String key = r.str("key");
            boolean mine = followed != null && followed.contains(Json.num(t, "gid"));
            if (key.isEmpty() ? mine == (r.num("gameType") == 0)
                    : Json.str(t, "title").contains(key) || Json.str(t, "content").contains(key)) {
                found.add(t);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : Json.page(found, "tid", r.num("lastId"), r.num("count"))) {
            JsonObject game = st.games.get(Json.num(t, "gid"));
            JsonArray plugins = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("plugins")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("pluginUrl", r.base() + Json.str(p, "pluginUrl"));
                plugins.add(p);
            }
            out.add(Json.obj("t_id", Json.num(t, "tid"), "t_uid", Json.num(t, "uid"), "t_title", Json.str(t, "title"),
                    "t_content", Json.str(t, "content"), "t_create_time", t.get("createTime"), "plugins", plugins,
                    "gameInfo", Json.obj("g_id", Json.num(t, "gid"), "g_name", game == null ? "" : Json.str(game, "gName"),
                            "g_icon", game == null ? "" : Json.str(game, "gIcon")),
                    "userInfo", Json.obj("nickname", st.nick(Json.num(t, "uid")), "avatar", st.avatar(Json.num(t, "uid")))));
        }
        return ApiServer.ok(out);
    }

    /** NewGameStrategy: the game's tags and its articles (of tag tagId, when not 0) after waterMark, newest first. */
    private Object articles(Req r) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray types = new JsonArray();
        List<Integer> tagIds = new ArrayList<>();
        for (JsonObject a : Store.where(st.articles, "gid", r.num("gid"))) {
            if (!tagIds.contains(Json.num(a, "tagId"))) {
                tagIds.add(Json.num(a, "tagId"));
                types.add(Json.obj("id", Json.num(a, "tagId"), "name", Json.str(a, "tagName"), "level", 0));
            }
            if (r.num("tagId") == 0 || Json.num(a, "tagId") == r.num("tagId")) found.add(a);
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : Json.page(found, "id", r.num("waterMark"), r.num("count"))) list.add(MiscApi.article(st, a, r));
        return ApiServer.ok(Json.obj("types", types, "articles", list));
    }

    /** The tools: a thread with a plugin in two of the games, by the system account 10001. */
    private void seedTools() {
        String[][] tools = {{"1002", "光影材质包一键安装", "安装后在游戏设置里打开光影", "shaders.zip"},
                {"1003", "御魂搭配计算器", "输入式神属性，算出最合适的御魂搭配", "yuhun.apk"},
                {"1003", "式神图鉴离线版", "没有网络也能查看全部式神", "tujian.apk"}};
        for (String[] tool : tools) {
            int tid = st.id();
            byte[] file = tool[2].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            st.files.put("tool-" + tid + "-" + tool[3], file);
            JsonArray plugins = new JsonArray();
            plugins.add(Json.obj("pluginName", tool[3], "pluginUrl", "/files/tool-" + tid + "-" + tool[3],
                    "pluginCreateTime", Store.now(), "pluginSize", file.length));
            st.threads.put(tid, Json.obj("tid", tid, "uid", 10001, "gid", Integer.parseInt(tool[0]), "title", tool[1],
                    "content", tool[2], "pictures", new JsonArray(), "atUser", new JsonArray(), "tKey", "",
                    "docType", 0, "createTime", Store.now(), "updateTime", Store.now(), "elite", "0", "isElite", 0,
                    "top", 0, "pvs", 0, "plugins", plugins, "likes", new JsonArray()));
        }
    }

    /** Whether a is a strategy article (it has a game) whose title or brief has query (not empty). */
    private static boolean isStrategyWith(JsonObject a, String query) {
        return a.has("gid") && !query.isEmpty() && (Json.str(a, "title").contains(query) || Json.str(a, "brief").contains(query));
    }

    /**
     * SearchTieziAndStrategyModel: type 1 the game's (pageSize) strategy articles whose title or
     * brief has query, 2 the threads whose title or content has it, 3 both (page from 1).
     */
    private Object searchPosts(Req r) {
        String query = r.str("query");
        List<JsonObject> found = new ArrayList<>(), arts = new ArrayList<>();
        for (JsonObject t : st.threads.values()) {
            if (!query.isEmpty() && (Json.str(t, "title").contains(query) || Json.str(t, "content").contains(query))) found.add(t);
        }
        for (JsonObject a : st.articles.values()) {
            if (isStrategyWith(a, query) && (r.num("pageSize") <= 0 || Json.num(a, "gid") == r.num("pageSize"))) arts.add(a);
        }
        if ((r.num("type") & 2) == 0) found.clear();
        if ((r.num("type") & 1) == 0) arts.clear();
        int count = r.num("count") > 0 ? r.num("count") : 20;
        List<JsonObject> newest = Json.page(found, "tid", 0, 100000), newestArts = Json.page(arts, "id", 0, 100000);
        int from = (Math.max(1, r.num("page")) - 1) * count;
        JsonArray posts = new JsonArray(), artInfos = new JsonArray();
        for (int i = from; i < Math.min(newest.size(), from + count); i++) posts.add(threadView(newest.get(i), r.user()));
        for (int i = from; i < Math.min(newestArts.size(), from + count); i++) artInfos.add(MiscApi.article(st, newestArts.get(i), r));
        return ApiServer.ok(Json.obj("artCount", arts.size(), "artInfos", artInfos, "postCount", found.size(),
                "postInfos", posts));
    }
}
