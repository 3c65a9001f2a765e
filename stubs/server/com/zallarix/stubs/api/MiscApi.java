// HTTP-backend stand-in: launch config, version check, discover options, ban info, the polling
// timeline, uploads (images, voice, logs), feedback, reports, short links, QR submissions, and the
// editors' content, which the app cannot create: the home feed and its categories, articles (feed
// rows and strategies) with their pages, photo sets, a game-data package, the config the discover
// options carry (the app's config.json by default); videos: the Store's seed.
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zallarix.stubs.api.ApiServer.Fail;
import com.zallarix.stubs.api.ApiServer.Part;
import com.zallarix.stubs.api.ApiServer.Req;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class MiscApi {
    /** the seeded content's one picture, a plain grey placeholder */
    static final String PICTURE = "/files/seed.png";

    private final ApiServer server;
    private final Store st;

    MiscApi(ApiServer server) {
        this.server = server;
        this.st = server.store;
    }

    void register() {
        seed();
        server.on("/config/extend", r -> ApiServer.ok(st.config.get("extend")));
        server.on("/config/update", r -> ApiServer.ok(st.config.get("update")));
        server.on("/config/discover", r -> ApiServer.ok(st.config.get("discover")));
        // code 200 with the ban text the user's record holds (empty: not banned)
        server.on("/user/ban_info", r -> Json.obj("code", 200, "Desc", "", "msg", st.chat.user(r.myUid()).ban));
        server.on("/user/timeline", this::timeline);
        server.on("/home/categories", r -> ApiServer.ok(Store.array(new ArrayList<>(st.categories.values()))));
        server.on("/home/page", this::homePage);
        for (int id : st.articles.keySet()) {
            server.on("/page/artdetail/" + id + ".html", r -> new ApiServer.Page(Json.str(st.articles.get(id), "title"),
                    "<div>" + Json.str(st.articles.get(id), "content") + "</div>"));
        }
        server.on("/video/list", r -> {
            JsonArray all = new JsonArray();
            st.videos.values().forEach(all::add);
            JsonArray topics = new JsonArray();
            topics.add(Json.obj("id", 1, "topicName", "攻略视频", "videoList", all));
            return ApiServer.ok(topics);
        });
        server.on("/video/recommend", r -> {
            JsonArray list = new JsonArray();
            // offset is the last shown video's orderKey (-1: the newest); newest first
            Json.page(new java.util.ArrayList<>(st.videos.values()), "orderKey", r.num("offset"), r.num("count"))
                    .forEach(list::add);
            return ApiServer.ok(list);
        });
        server.on("/video/play_url", r -> {
            JsonObject v = st.videos.get(r.num("id"));
            if (v == null) throw new Fail(404, "视频不存在");
            return ApiServer.okMsg(Json.obj("playLink", r.base() + Json.str(v, "playLink")));
        });
        server.on("/yellow/photosets", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject set : Json.page(new ArrayList<>(st.photoSets.values()), "id", r.num("lastId"), r.num("count"))) {
                JsonObject o = set.deepCopy();
                o.remove("photos");
                o.addProperty("url", r.base() + Json.str(set, "url"));
                list.add(o);
            }
            return ApiServer.ok(list);
        });
        server.on("/yellow/photos", r -> {
            JsonObject set = st.photoSets.get(r.num("id"));
            if (set == null) throw new Fail(404, "图集不存在");
            JsonArray pics = new JsonArray();
            for (JsonElement e : set.getAsJsonArray("photos")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("url", r.base() + Json.str(o, "url"));
                pics.add(o);
            }
            return ApiServer.ok(Json.obj("title", Json.str(set, "title"), "pics", pics));
        });
        // the game-data server (GameDbUpdater): a package's version and its patch list
        for (JsonObject g : st.gameData.values()) {
            String code = Json.str(g, "code");
            server.on("/wjwap/" + code + "/version.ini", r -> "[" + code + "]\npatchversion=" + Json.str(g, "version") + "\n");
            server.on("/wjwap/" + code + "/patch.ini", r -> "[" + Json.str(g, "version") + "]\nurl=" + r.base() + "/files/"
                    + Json.str(g, "file") + "\nrm=1\nsize=" + st.files.get(Json.str(g, "file")).length + "\n");
        }
        for (String kind : new String[]{"image", "feedback", "post", "report", "voice"}) {
            server.on("/upload/" + kind, this::upload);
        }
        server.on("/log/upload", r -> keep(st.logs, r, "log"));
        server.on("/log/upload_file", r -> {
            JsonObject entry = keep(st.logs, r, "logfile");
            for (Map.Entry<String, Part> e : r.files.entrySet()) {
                st.saveFile(r.base(), e.getValue().fileName, e.getValue().bytes);
            }
            return entry;
        });
        server.on("/feedback/create", r -> {
            if (r.str("content").trim().isEmpty()) throw new Fail(101, "请填写反馈内容");
            keep(st.feedback, r, "feedback");
            return ApiServer.ok(new JsonPrimitive("感谢您的反馈"));
        });
        server.on("/report/create", r -> {
            if (r.str("reason").isEmpty() && r.str("content").isEmpty()) throw new Fail(101, "请选择举报原因");
            keep(st.reports, r, "report");
            return Json.obj("code", 200, "Desc", "", "msg", "举报成功");
        });
        server.on("/url/shorten", r -> {
            String key = "s" + Integer.toString(st.id(), 36);
            st.shortUrls.put(key, r.str("url"));
            return ApiServer.ok(new JsonPrimitive(r.base() + "/s/" + key));
        });
        server.on("/url/expand", r -> {
            String url = r.str("url");
            String longUrl = st.shortUrls.get(url.substring(url.lastIndexOf('/') + 1));
            if (longUrl == null) throw new Fail(404, "链接不存在");
            return Json.obj("code", 200, "Desc", "", "longurl", longUrl);
        });
        // the site's pages that the app opens in its web view
        server.on("/page/tiezi.html", r -> {
            JsonObject t = st.threads.get(r.num("tid"));
            if (t == null) return new ApiServer.Page("帖子不存在", "");
            return new ApiServer.Page(Json.str(t, "title"), "<p>" + st.nick(Json.num(t, "uid")) + "</p><div>" + Json.str(t, "content")
                    + "</div>");
        });
        server.on("/page/invite.html", r -> new ApiServer.Page("邀请好友", "<p>" + (r.user() == null ? ""
                : st.nick(Json.num(r.user(), "uid")) + " 邀请你一起玩") + "</p>"));
        server.on("/page/coin_rule.html", r -> new ApiServer.Page("金币规则", "<p>当前金币：" + (r.user() == null ? 0
                : Json.num(r.user(), "coin")) + "</p>"));
        server.on("/page/new_features.html", r -> new ApiServer.Page("新功能介绍",
                "<p>版本 " + Json.str(st.config.getAsJsonObject("update"), "appver") + "</p>"));
        server.on("/qrcode/submit", r -> {
            if (r.str("qrc").isEmpty()) throw new Fail(101, "二维码无效");
            keep(st.logs, r, "qrcode");
            return ApiServer.ok();
        });
    }

    /** HomePageData: a category's rows before maxOrderKey, newest first; the first page carries its banners (top 2). */
    private Object homePage(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray banners = new JsonArray();
        for (JsonObject a : Store.where(st.articles, "categoryId", r.num("categoryId"))) {
            if (Json.num(a, "top") != 2) rows.add(a);
            else if (r.num("maxOrderKey") == 0) banners.add(article(st, a, r));
        }
        JsonArray page = new JsonArray();
        for (JsonObject a : Json.page(rows, "orderKey", r.num("maxOrderKey"), r.num("count"))) page.add(article(st, a, r));
        return ApiServer.ok(Json.obj("recommendList", page, "replayList", banners));
    }

    /** An article as RecommendData and GameStrategy read it: addresses on this server, the caller's collection of it. */
    static JsonObject article(Store st, JsonObject a, Req r) {
        JsonObject o = a.deepCopy();
        o.remove("content");
        o.addProperty("img", r.base() + Json.str(a, "img"));
        JsonArray pictures = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("pictures")) pictures.add(r.base() + e.getAsString());
        o.add("pictures", pictures);
        if (a.has("playLink")) o.addProperty("playLink", r.base() + Json.str(a, "playLink"));
        o.addProperty("youxinUrl", r.base() + "/page/artdetail/" + Json.num(a, "id") + ".html");
        int collectId = 0;
        for (JsonObject c : Store.where(st.collections, "uid", r.user() == null ? 0 : Json.num(r.user(), "uid"))) {
            if (Json.num(c, "type") != 5 && Json.num(c, "cid") == Json.num(a, "id")) collectId = Json.num(c, "collectid");
        }
        o.addProperty("collectid", collectId);
        return o;
    }

    // <editor-fold desc="the editors' content">

    private void seed() {
        st.files.put(PICTURE.substring("/files/".length()), picture());
        // the home feed: two categories; enough rows in the first for a second page
        int news = category("资讯", 0);
        int guides = category("攻略", 1);
        for (int i = 1; i <= 19; i++) feedRow(st.id(), news, "每日资讯 第" + i + "期", 1, 0, 0);
        feedRow(st.id(), news, "英雄平衡性调整说明", 0, 0, 0);
        feedRow(st.id(), news, "三张图看懂新地图", 3, 0, 0);
        feedRow(st.id(), news, "赛事精彩回顾", 2, 0, 0);
        JsonObject video = st.videos.values().iterator().next();
        JsonObject row = feedRow(Json.num(video, "id"), news, Json.str(video, "title"), 2, 3, 0);
        row.addProperty("aVideo", 1);
        row.addProperty("playLink", Json.str(video, "playLink"));
        feedRow(st.id(), news, "新赛季今日开启", 2, 0, 2);
        feedRow(st.id(), news, "周年庆活动预告", 2, 0, 2);
        feedRow(st.id(), guides, "新手入门指南", 1, 0, 0);
        feedRow(st.id(), guides, "进阶技巧汇总", 1, 0, 0);
        // strategy articles of two games, under their tags
        strategy(1001, 1, "新手", "新手出装推荐", "开局出装的思路");
        strategy(1001, 1, "新手", "打野入门技巧", "野区路线与时机");
        strategy(1001, 2, "进阶", "团战站位详解", "前排与后排各守其位");
        strategy(1002, 3, "生存", "我的世界生存指南", "第一夜怎么过");
        // photo sets with their photos
        photoSet("游戏壁纸", "英雄壁纸", "皮肤壁纸", "地图壁纸");
        photoSet("精彩截图", "五杀瞬间", "团战截图");
        photoSet("角色原画", "初版原画", "新版原画");
        // one game-data package: its patch is a zip of the game's folder (index page and info.ini)
        String code = "wzry";
        String version = "1.0.1";
        String file = "gamedata-" + code + "-" + version + ".zip";
        st.files.put(file, zip(code + "/", code + "/index.html", "<h1>王者荣耀资料库</h1><p>英雄、装备与铭文</p>",
                code + "/info.ini", "[" + code + "]\npatchversion=" + version + "\n"));
        st.gameData.put(code, Json.obj("code", code, "version", version, "file", file));
        // the config the discover options carry: the app's own config.json
        JsonArray tabs = new JsonArray();
        for (String[] tab : new String[][]{{"首页", "feed"}, {"社区", "community"}, {"消息", "session"}, {"发现", "discovery"},
                {"我", "me"}}) {
            tabs.add(Json.obj("title", tab[0], "type", tab[1]));
        }
        st.config.getAsJsonObject("discover").addProperty("config", Json.obj("version", "1", "socketEnabled", 1,
                "launchVideo", "", "gid", 1001, "gCode", "", "gName", "", "pollInterval", 60, "wxloginEnabled", 0,
                "showFeedInDiscovery", 0, "enableArticleComment", 1, "tabitems", tabs).toString());
    }

    private int category(String name, int type) {
        int id = st.id();
        st.categories.put(id, Json.obj("id", id, "topicName", name, "topicType", type));
        return id;
    }

    /** A feed row (imgStyle 0/1 small picture, 2 big, 3 three pictures; type 3 video; top 2 banner), newest last. */
    private JsonObject feedRow(int id, int category, String title, int imgStyle, int type, int top) {
        JsonArray pictures = new JsonArray();
        for (int i = 0; imgStyle == 3 && i < 3; i++) pictures.add(PICTURE);
        JsonObject a = Json.obj("id", id, "categoryId", category, "title", title, "img", PICTURE, "imgStyle", imgStyle,
                "pictures", pictures, "type", type, "top", top, "aVideo", 0, "orderKey", st.articles.size() + 1,
                "time", Store.now(), "commentCount", 0, "content", title);
        st.articles.put(id, a);
        return a;
    }

    private void strategy(int gid, int tagId, String tagName, String title, String brief) {
        int id = st.id();
        st.articles.put(id, Json.obj("id", id, "gid", gid, "tagId", tagId, "tagName", tagName, "title", title,
                "brief", brief, "img", PICTURE, "pictures", new JsonArray(), "type", 0, "aTop", 0, "aVideo", 0,
                "time", Store.now(), "content", brief));
    }

    private void photoSet(String title, String... photos) {
        int id = st.id();
        JsonArray pics = new JsonArray();
        for (String intro : photos) pics.add(Json.obj("url", PICTURE, "width", 240, "height", 160, "intro", intro));
        st.photoSets.put(id, Json.obj("id", id, "title", title, "url", PICTURE, "width", 240, "height", 160, "pvs", 0,
                "photos", pics));
    }

    /** A zip of folders (names ending in /) and files (a name, then its text). */
    private static byte[] zip(String... entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i++) {
                out.putNextEntry(new ZipEntry(entries[i]));
                if (!entries[i].endsWith("/")) out.write(entries[++i].getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] picture() {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 240, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // </editor-fold>

    /** Keeps what was sent (all but the token) with who sent it and when. */
    private static JsonObject keep(java.util.List<JsonObject> into, Req r, String kind) {
        JsonObject entry = Json.obj("kind", kind, "time", Store.now());
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("token")) entry.addProperty(e.getKey(), e.getValue());
        }
        into.add(entry);
        return ApiServer.ok();
    }

    /** {interval, timeline: {friends, tieba}}: when the caller's friends and the forum last changed. */
    private Object timeline(Req r) {
        int me = r.myUid();
        long tieba = 0;
        for (JsonObject t : st.threads.values()) tieba = Math.max(tieba, t.get("updateTime").getAsLong());
        return ApiServer.ok(Json.obj("interval", Json.num(st.config, "interval"),
                "timeline", Json.obj("friends", st.chat.friends(me).size(), "tieba", tieba)));
    }

    /**
     * Keeps each file part and answers the address of the (first) file: {url, size}. A voice's
     * address ends in "_seconds.speex" (the duration it came with), where the app reads its length.
     */
    private Object upload(Req r) {
        r.me();
        if (r.files.isEmpty()) throw new Fail(101, "没有文件");
        String url = null;
        long size = 0;
        for (Part p : r.files.values()) {
            String u = st.saveFile(r.base(), p.fileName, p.bytes, r.has("duration") ? "_" + r.num("duration") : "");
            if (url == null) {
                url = u;
                size = p.bytes.length;
            }
        }
        return Json.obj("code", 200, "Desc", "", "url", url, "size", size);
    }
}
