// HTTP-backend stand-in: the data the API server keeps, in memory. Users are shared with the
// chat-server stand-in through its MemoryChatStore (same uid/token). Seeded, because the app offers
// no way to create them: the games (with one gift each and its codes), two videos of one topic, and
// the app's launch config; MiscApi and ForumApi seed the editors' content (feed, articles, tools,
// photo sets, game data).
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallarix.stubs.chat.ChatStore;
import com.zallarix.stubs.chat.MemoryChatStore;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    public final MemoryChatStore chat;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    /** above 10000-10005, which the app keeps for its system accounts */
    private int nextUid = 20001;
    /** the chat-server stand-in's port, which the login check hands out (0: none) */
    public int chatPort;

    /** uid to the account record (Account's fields, plus password and deviceCode). */
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** account, phone or device to the last code sent to it; accounts whose code was checked */
    final Map<String, String> codes = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    /** uploaded files by name (served under /files/) */
    final Map<String, byte[]> files = new HashMap<>();

    final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> follows = new HashMap<>();
    final Map<Integer, JsonObject> gifts = new LinkedHashMap<>();
    /** gift id to its unused codes; "uid:giftId" to the code taken */
    final Map<Integer, List<String>> giftCodes = new HashMap<>();
    final Map<String, String> takenCodes = new LinkedHashMap<>();

    final Map<Integer, JsonObject> trends = new LinkedHashMap<>();
    final Map<Integer, JsonObject> walls = new LinkedHashMap<>();
    /** comments and likes on walls (type 1) and articles (type 2) */
    final Map<Integer, JsonObject> comments = new LinkedHashMap<>();
    final Map<Integer, JsonObject> favors = new LinkedHashMap<>();
    /** messages about walls/articles (news/list) and about trends (trends/news), newest last */
    final Map<Integer, JsonObject> news = new LinkedHashMap<>();
    final Map<Integer, JsonObject> trendsNews = new LinkedHashMap<>();

    final Map<Integer, JsonObject> threads = new LinkedHashMap<>();
    final Map<Integer, JsonObject> floors = new LinkedHashMap<>();
    final Map<Integer, JsonObject> replies = new LinkedHashMap<>();
    final Map<Integer, JsonObject> tiebaMessages = new LinkedHashMap<>();
    final Map<Integer, JsonObject> labels = new LinkedHashMap<>();
    final Map<Integer, JsonObject> collections = new LinkedHashMap<>();
    final Map<String, String> shortUrls = new LinkedHashMap<>();

    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> logs = new ArrayList<>();
    final JsonObject config = new JsonObject();
    /** video id to its record (RecommendData's fields); the topic list is built from them. */
    final Map<Integer, JsonObject> videos = new LinkedHashMap<>();
    /** the editors' content: feed categories, articles (feed rows and strategies), photo sets, game data by code */
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    final Map<Integer, JsonObject> photoSets = new LinkedHashMap<>();
    final Map<String, JsonObject> gameData = new LinkedHashMap<>();

    public Store(MemoryChatStore chat) {
        this.chat = chat;
        seed();
    }

    private void seed() {
        String[][] seedGames = {{"1001", "王者荣耀", "moba", "wzry"}, {"1002", "我的世界", "sandbox", "mc"},
                {"1003", "阴阳师", "rpg", "yys"}};
        for (String[] g : seedGames) {
            int gid = Integer.parseInt(g[0]);
            JsonObject game = Json.obj("gId", gid, "gName", g[1], "gIcon", "", "gRoomId", gid, "gCategory", g[2],
                    "gCode", g[3], "gFollow", 0, "gIntro", g[1] + "玩家社区", "gCoverPic", "");
            game.add("pkgName", new JsonArray());
            games.put(gid, game);
            int giftId = id();
            gifts.put(giftId, Json.obj("lbId", giftId, "gId", gid, "gName", g[1], "gImg", "", "lbName", g[1] + "新手礼包",
                    "lbType", 2, "lbCreateTime", now(), "lbUpdateTime", now(), "lbDeleteTime", 0, "lbOverdue", 0,
                    "lbStartTime", now(), "lbEndTime", now() + 30 * 86400000L, "total", 3, "remainder", 3,
                    "lbGuide", "在游戏内兑换", "lbContent", "金币x100"));
            List<String> pool = new ArrayList<>();
            for (int i = 0; i < 3; i++) pool.add(g[3].toUpperCase() + Integer.toString(100000 + random.nextInt(900000)));
            giftCodes.put(giftId, pool);
        }
        for (String title : new String[]{"新手入门", "高手对局"}) {
            int vid = id();
            videos.put(vid, Json.obj("id", vid, "title", title, "img", "", "type", 2, "aVideo", 1, "time", now(),
                    "orderKey", vid, "playLink", "/files/video-" + vid + ".mp4"));
        }
        JsonArray tips = new JsonArray();
        tips.add("和好友一起开黑吧");
        tips.add("发布动态，分享你的游戏时刻");
        config.add("extend", Json.obj("name", "kxzd", "appId", 1, "popId", 0));
        config.getAsJsonObject("extend").add("popTips", tips);
        // the released version is the app's own (strings.xml app_ver_name): no update is offered
        config.add("update", Json.obj("appver", "1.0.0", "forcever", "1.0.0", "url", "", "title", "", "desc", "",
                "size", 0));
        config.add("discover", Json.obj("name", "发现", "gName", "王者荣耀", "appid", 1, "zoneId", 0, "gid", 1001,
                "ignoreversion", 0, "communityStatus", 1, "config", ""));
        config.addProperty("interval", 60);
    }

    // <editor-fold desc="ids, time, codes">

    int id() {
        return nextId++;
    }

    /** milliseconds, as the app's models read the JSON times (the chat server's are seconds) */
    static long now() {
        return System.currentTimeMillis();
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Makes and keeps a 6-digit code for the target (a phone or account), as if sent by SMS. */
    public String sendCode(String target) {
        String code = Integer.toString(100000 + random.nextInt(900000));
        codes.put(target, code);
        System.out.println("[api stand-in] code for " + target + ": " + code);
        return code;
    }

    /** The last code sent to target (what the SMS would have said), or null. */
    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    boolean checkCode(String target, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(target));
    }

    /** Keeps an uploaded file and returns its address on this server. */
    String saveFile(String base, String fileName, byte[] bytes) {
        return saveFile(base, fileName, bytes, "");
    }

    /** The same, with tag between the file's id and its extension. */
    String saveFile(String base, String fileName, byte[] bytes, String tag) {
        String ext = fileName != null && fileName.lastIndexOf('.') > 0
                ? fileName.substring(fileName.lastIndexOf('.')).replace("_", "") : ".jpg";
        if (ext.length() > 6) ext = ".jpg";
        String name = "f" + id() + tag + ext;
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    // </editor-fold>

    // <editor-fold desc="users">

    JsonObject newUser(String nickname) {
        int uid = nextUid++;
        while (chat.user(uid) != null) uid = nextUid++;
        JsonObject u = Json.obj("uid", uid, "nickname", nickname, "acct", "", "number", String.valueOf(uid),
                "wjacct", "", "phone", "", "avatar", "", "manifesto", "", "province", "", "city", "", "sex", 0,
                "vip", 0, "token", token(), "visitor", 0, "haspass", 0, "changewjacct", 0, "isplusv", 0,
                "showPlugin", 1, "coin", 0, "hasCoin", 0, "partTime", 0, "superAdmin", 0, "tiebaSuperAdmin", 0,
                "pwSuperAdmin", 0, "circleSuperAdmin", 0, "password", "", "deviceCode", "");
        users.put(uid, u);
        chat.addUser(uid, "", u.get("token").getAsString(), nickname);
        return u;
    }

    /** The record of uid; a user only the chat store knows (added there directly) is taken over. */
    JsonObject user(int uid) {
        JsonObject u = users.get(uid);
        if (u == null) {
            ChatStore.User c = chat.user(uid);
            if (c == null) return null;
            nextUid = Math.max(nextUid, uid + 1);
            u = Json.obj("uid", uid, "nickname", c.nickname, "acct", c.acct, "number", c.number, "wjacct", c.acct,
                    "phone", "", "avatar", c.avatar, "manifesto", c.manifesto, "province", "", "city", "",
                    "sex", c.sex, "vip", c.vip, "token", c.token, "visitor", 0, "haspass", 0, "changewjacct", 0,
                    "isplusv", 0, "showPlugin", 1, "coin", 0, "hasCoin", 0, "partTime", 0, "superAdmin", 0,
                    "tiebaSuperAdmin", 0, "pwSuperAdmin", 0, "circleSuperAdmin", 0, "password", "",
                    "deviceCode", "");
            users.put(uid, u);
        }
        return u;
    }

    JsonObject userByToken(int uid, String token) {
        if (token == null || token.isEmpty()) return null;
        if (uid > 0) {
            JsonObject u = user(uid);
            return u != null && token.equals(Json.str(u, "token")) ? u : null;
        }
        for (JsonObject u : users.values()) {
            if (token.equals(Json.str(u, "token"))) return u;
        }
        return null;
    }

    /** The user whose account name, wjacct, phone or number is name, or null. */
    JsonObject userByName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (JsonObject u : users.values()) {
            if (name.equals(Json.str(u, "acct")) || name.equals(Json.str(u, "wjacct")) || name.equals(Json.str(u, "phone"))
                    || name.equals(Json.str(u, "number"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByField(String field, String value) {
        for (JsonObject u : users.values()) {
            if (!value.isEmpty() && value.equals(Json.str(u, field))) return u;
        }
        return null;
    }

    /** Copies what the chat server shows of a user into its ChatStore record. */
    void syncChat(JsonObject u) {
        ChatStore.User c = chat.user(Json.num(u, "uid"));
        if (c == null) return;
        c.nickname = Json.str(u, "nickname");
        c.avatar = Json.str(u, "avatar");
        c.manifesto = Json.str(u, "manifesto");
        c.sex = Json.num(u, "sex");
        c.acct = Json.str(u, "wjacct").isEmpty() ? Json.str(u, "acct") : Json.str(u, "wjacct");
        c.token = Json.str(u, "token");
    }

    /** The account as the app reads it (Account): everything but password and device code. */
    JsonObject account(JsonObject u) {
        JsonObject a = u.deepCopy();
        a.remove("password");
        a.remove("deviceCode");
        return a;
    }

    /** A user as others see it (User/BaseUser fields). */
    JsonObject publicUser(JsonObject u) {
        JsonObject a = account(u);
        for (String key : new String[]{"token", "phone", "wechat", "inviteCode", "hbCode", "coin", "ban"}) a.remove(key);
        return a;
    }

    boolean isFriend(int a, int b) {
        return a != b && chat.friends(a).containsKey(b);
    }

    String nick(int uid) {
        JsonObject u = user(uid);
        return u == null ? "" : Json.str(u, "nickname");
    }

    String avatar(int uid) {
        JsonObject u = user(uid);
        return u == null ? "" : Json.str(u, "avatar");
    }

    // </editor-fold>

    /** The records of map whose field equals value, in order. */
    static List<JsonObject> where(Map<Integer, JsonObject> map, String field, int value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : map.values()) {
            if (Json.num(o, field) == value) list.add(o);
        }
        return list;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }
}
