// HTTP-backend stand-in: profiles, friends (list, recommend, apply, phone contacts), games and
// their follows, gifts and gift codes, invite codes and coins.
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallarix.stubs.api.ApiServer.Fail;
import com.zallarix.stubs.api.ApiServer.Req;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SocialApi {
    private final ApiServer server;
    private final Store st;

    SocialApi(ApiServer server) {
        this.server = server;
        this.st = server.store;
    }

    void register() {
        server.on("/user/info", this::info);
        server.on("/user/invite_code", r -> ApiServer.ok(Json.obj("inviteCode", keptCode(r.me(), "inviteCode"))));
        server.on("/user/hongbao_code", r -> ApiServer.ok(Json.obj("hbCode", keptCode(r.me(), "hbCode"))));
        server.on("/user/transactions", r -> ApiServer.ok(Json.obj("data", new JsonArray(),
                "totalCoin", Json.num(r.me(), "coin"), "exchangeable", false)));
        server.on("/user/follow_games", this::followGamesOf);
        server.on("/friend/list", r -> ApiServer.ok(Json.obj("friends", friends(r.myUid()))));
        server.on("/tieba/post_members", r -> ApiServer.ok(friends(r.myUid())));
        server.on("/friend/recommend", this::recommend);
        server.on("/friend/apply_check", r -> addFriend(r, true));
        server.on("/friend/apply", r -> addFriend(r, false));
        server.on("/friend/contacts", this::contacts);
        server.on("/game/info", r -> {
            JsonObject g = st.games.get(r.num("gid"));
            if (g == null) throw new Fail(404, "游戏不存在");
            return ApiServer.ok(game(g, r.user()));
        });
        server.on("/game/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.arr(r.str("gids"))) {
                JsonObject g = st.games.get(e.getAsInt());
                if (g != null) list.add(game(g, r.user()));
            }
            return ApiServer.ok(list);
        });
        server.on("/game/community", this::communityGames);
        server.on("/game/follow", r -> {
            Set<Integer> mine = followed(r.myUid());
            for (JsonElement e : Json.arr(r.str("gids"))) {
                if (st.games.containsKey(e.getAsInt())) mine.add(e.getAsInt());
            }
            return ApiServer.ok();
        });
        server.on("/gift/search", this::searchGifts);
        server.on("/gift/mine", this::myGifts);
        server.on("/gift/detail", r -> ApiServer.ok(gift(giftOf(r), r.user())));
        server.on("/gift/code", this::takeCode);
    }

    private static String keptCode(JsonObject me, String key) {
        if (Json.str(me, key).isEmpty()) me.addProperty(key, Integer.toString(Json.num(me, "uid"), 36).toUpperCase()
                + (key.equals("hbCode") ? "HB" : "YQ"));
        return Json.str(me, key);
    }

    /** VisitUser: the profile, whether it is the caller's friend, and its counts. */
    private Object info(Req r) {
        JsonObject u = st.user(r.num("touid"));
        if (u == null) throw new Fail(404, "用户不存在");
        JsonObject me = r.user();
        int uid = Json.num(u, "uid");
        JsonObject o = me == u ? st.account(u) : st.publicUser(u);
        o.addProperty("isFriend", me != null && st.isFriend(Json.num(me, "uid"), uid) ? 1 : 0);
        int collections = Store.where(st.collections, "uid", uid).size();
        o.add("counts", Json.obj("photos", Store.where(st.walls, "uid", uid).size(),
                "circles", Store.where(st.trends, "uid", uid).size(), "games", followed(uid).size(),
                "collections", collections, "friends", st.chat.friends(uid).size(),
                "posts", Store.where(st.threads, "uid", uid).size(),
                "artComment", articleComments(uid), "downloads", 0));
        return ApiServer.ok(o);
    }

    private int articleComments(int uid) {
        int n = 0;
        for (JsonObject c : Store.where(st.comments, "fromUid", uid)) if (Json.num(c, "type") == 2) n++;
        return n;
    }

    /** GoodFriend entries of uid's friends. */
    JsonArray friends(int uid) {
        JsonArray list = new JsonArray();
        for (int f : st.chat.friends(uid).keySet()) {
            JsonObject u = st.user(f);
            if (u != null) list.add(st.publicUser(u));
        }
        return list;
    }

    private Object recommend(Req r) {
        int me = r.myUid();
        int count = r.num("count") > 0 ? r.num("count") : 20;
        int page = Math.max(1, r.num("page"));
        Set<Integer> mine = followed(me);
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject u : st.users.values()) {
            int uid = Json.num(u, "uid");
            if (uid == me || st.isFriend(me, uid) || Json.num(u, "visitor") == 1) continue;
            Set<Integer> common = new HashSet<>(followed(uid));
            common.retainAll(mine);
            others.add(Json.obj("uid", uid, "nickname", Json.str(u, "nickname"), "sex", Json.num(u, "sex"),
                    "manifesto", Json.str(u, "manifesto"), "avatar", Json.str(u, "avatar"), "vip", Json.num(u, "vip"),
                    "commonFollow", common.size()));
        }
        int from = Math.min(others.size(), (page - 1) * count);
        return ApiServer.ok(Store.array(others.subList(from, Math.min(others.size(), from + count))));
    }

    /**
     * AddFriendModel. The stand-in's users take every request: both the check (step 1) and the
     * request with a note (step 2) make the two friends (result 0). Step 1: 2 already friends,
     * 12 no such user; step 2: 1 already friends, 2 no such user.
     */
    private Object addFriend(Req r, boolean check) {
        int me = r.myUid();
        int to = r.num("touid");
        int result;
        if (st.user(to) == null || to == me) result = check ? 12 : 2;
        else if (st.isFriend(me, to)) result = check ? 2 : 1;
        else {
            st.chat.addFriends(me, to);
            result = 0;
        }
        return ApiServer.ok(Json.obj("result", result));
    }

    /**
     * msg: each phone of the list ("[n1,n2]") to {uid, nickname, avatar, status}: 1 a friend, 3 a
     * player not yet a friend, 0 a number no player has bound (TelInfoList reads 2 as already asked).
     */
    private Object contacts(Req r) {
        int me = r.myUid();
        JsonObject found = new JsonObject();
        for (String phone : r.str("phones").replaceAll("[\\[\\]]", "").split(",")) {
            JsonObject u = st.userByField("phone", phone.trim());
            if (u == null) {
                found.add(phone.trim(), Json.obj("status", 0));
                continue;
            }
            int uid = Json.num(u, "uid");
            found.add(phone.trim(), Json.obj("uid", uid, "nickname", Json.str(u, "nickname"), "avatar", Json.str(u, "avatar"),
                    "status", st.isFriend(me, uid) ? 1 : 3));
        }
        return ApiServer.okMsg(found);
    }

    Set<Integer> followed(int uid) {
        return st.follows.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private JsonObject game(JsonObject g, JsonObject me) {
        JsonObject o = g.deepCopy();
        o.addProperty("gFollow", me != null && followed(Json.num(me, "uid")).contains(Json.num(g, "gId")) ? 1 : 0);
        return o;
    }

    private Object communityGames(Req r) {
        Set<Integer> mine = followed(r.myUid());
        JsonArray follows = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonObject g : st.games.values()) {
            (mine.contains(Json.num(g, "gId")) ? follows : others).add(g);
        }
        return ApiServer.ok(Json.obj("follows", follows, "unFollows", others));
    }

    /** DoubleGameList: the games touid follows, split by whether the caller follows them too. */
    private Object followGamesOf(Req r) {
        Set<Integer> mine = followed(r.myUid());
        JsonArray common = new JsonArray();
        JsonArray other = new JsonArray();
        for (int gid : followed(r.num("touid"))) {
            JsonObject g = st.games.get(gid);
            if (g != null) (mine.contains(gid) ? common : other).add(g);
        }
        return ApiServer.ok(Json.obj("commonFollows", common, "otherFollows", other));
    }

    private JsonObject giftOf(Req r) {
        JsonObject g = st.gifts.get(r.num("id"));
        if (g == null) throw new Fail(404, "礼包不存在");
        return g;
    }

    private JsonObject gift(JsonObject g, JsonObject me) {
        JsonObject o = g.deepCopy();
        String code = me == null ? null : st.takenCodes.get(Json.num(me, "uid") + ":" + Json.num(g, "lbId"));
        o.addProperty("hasLbCode", code != null ? 1 : 0);
        o.addProperty("getCode", code == null ? "" : code);
        o.addProperty("remainder", st.giftCodes.get(Json.num(g, "lbId")).size());
        return o;
    }

    private JsonObject giftList(List<JsonObject> gifts, JsonObject me, int lastId, int count) {
        JsonArray data = new JsonArray();
        for (JsonObject g : Json.page(gifts, "lbId", lastId, count)) data.add(gift(g, me));
        return ApiServer.ok(Json.obj("total", gifts.size(), "count", data.size(), "data", data));
    }

    private Object searchGifts(Req r) {
        String key = r.str("key");
        int type = r.num("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : st.gifts.values()) {
            // type 0 (the newest) lists every type
            if (type != 0 && Json.num(g, "lbType") != type) continue;
            if (key.isEmpty() || Json.str(g, "gName").contains(key) || Json.str(g, "lbName").contains(key)) found.add(g);
        }
        return giftList(found, r.user(), r.num("lastId"), r.num("count"));
    }

    private Object myGifts(Req r) {
        JsonObject me = r.me();
        List<JsonObject> mine = new ArrayList<>();
        for (String key : st.takenCodes.keySet()) {
            if (key.startsWith(Json.num(me, "uid") + ":")) mine.add(st.gifts.get(Integer.parseInt(key.split(":")[1])));
        }
        return giftList(mine, me, r.num("since"), r.num("count"));
    }

    /** GiftCode: the caller's code of the gift, taken from its pool the first time. */
    private Object takeCode(Req r) {
        JsonObject me = r.me();
        JsonObject g = giftOf(r);
        String key = Json.num(me, "uid") + ":" + Json.num(g, "lbId");
        String code = st.takenCodes.get(key);
        if (code == null) {
            List<String> pool = st.giftCodes.get(Json.num(g, "lbId"));
            if (pool.isEmpty()) throw new Fail(1101, "礼包已领完");
            code = pool.remove(0);
            st.takenCodes.put(key, code);
        }
        return ApiServer.ok(Json.obj("cCode", code));
    }
}
