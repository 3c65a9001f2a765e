// HTTP-backend stand-in: launch config, version check, discover options, ban info, the polling
// timeline, uploads (images, voice, logs), feedback, reports, short links, QR submissions, and the
// editors' content (home page, photo sets: empty; videos: the seed), which the app cannot create.
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zallarix.stubs.api.ApiServer.Fail;
import com.zallarix.stubs.api.ApiServer.Part;
import com.zallarix.stubs.api.ApiServer.Req;

import java.util.Map;

class MiscApi {
    private final ApiServer server;
    private final Store st;

    MiscApi(ApiServer server) {
        this.server = server;
        this.st = server.store;
    }

    void register() {
        server.on("/config/extend", r -> ApiServer.ok(st.config.get("extend")));
        server.on("/config/update", r -> ApiServer.ok(st.config.get("update")));
        server.on("/config/discover", r -> ApiServer.ok(st.config.get("discover")));
        // code 200 with the ban text the user's record holds (empty: not banned)
        server.on("/user/ban_info", r -> J.obj("code", 200, "Desc", "", "msg", st.chat.user(r.myUid()).ban));
        server.on("/user/timeline", this::timeline);
        server.on("/home/categories", r -> ApiServer.ok(new JsonArray()));
        server.on("/home/page", r -> ApiServer.ok(J.obj("recommendList", new JsonArray(), "replayList", new JsonArray())));
        server.on("/video/list", r -> {
            JsonArray all = new JsonArray();
            st.videos.values().forEach(all::add);
            JsonArray topics = new JsonArray();
            topics.add(J.obj("id", 1, "topicName", "攻略视频", "videoList", all));
            return ApiServer.ok(topics);
        });
        server.on("/video/recommend", r -> {
            JsonArray list = new JsonArray();
            // offset is the last shown video's orderKey (-1: the newest); newest first
            J.page(new java.util.ArrayList<>(st.videos.values()), "orderKey", r.num("offset"), r.num("count"))
                    .forEach(list::add);
            return ApiServer.ok(list);
        });
        server.on("/video/play_url", r -> {
            JsonObject v = st.videos.get(r.num("id"));
            if (v == null) throw new Fail(404, "视频不存在");
            return ApiServer.okMsg(J.obj("playLink", r.base() + J.s(v, "playLink")));
        });
        server.on("/yellow/photosets", r -> ApiServer.ok(new JsonArray()));
        server.on("/yellow/photos", r -> {
            throw new Fail(404, "图集不存在");
        });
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
            return J.obj("code", 200, "Desc", "", "msg", "举报成功");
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
            return J.obj("code", 200, "Desc", "", "longurl", longUrl);
        });
        // the site's pages that the app opens in its web view
        server.on("/page/tiezi.html", r -> {
            JsonObject t = st.threads.get(r.num("tid"));
            if (t == null) return new ApiServer.Page("帖子不存在", "");
            return new ApiServer.Page(J.s(t, "title"), "<p>" + st.nick(J.i(t, "uid")) + "</p><div>" + J.s(t, "content")
                    + "</div>");
        });
        server.on("/page/invite.html", r -> new ApiServer.Page("邀请好友", "<p>" + (r.user() == null ? ""
                : st.nick(J.i(r.user(), "uid")) + " 邀请你一起玩") + "</p>"));
        server.on("/page/coin_rule.html", r -> new ApiServer.Page("金币规则", "<p>当前金币：" + (r.user() == null ? 0
                : J.i(r.user(), "coin")) + "</p>"));
        server.on("/page/new_features.html", r -> new ApiServer.Page("新功能介绍",
                "<p>版本 " + J.s(st.config.getAsJsonObject("update"), "appver") + "</p>"));
        server.on("/qrcode/submit", r -> {
            if (r.str("qrc").isEmpty()) throw new Fail(101, "二维码无效");
            keep(st.logs, r, "qrcode");
            return ApiServer.ok();
        });
    }

    /** Keeps what was sent (all but the token) with who sent it and when. */
    private static JsonObject keep(java.util.List<JsonObject> into, Req r, String kind) {
        JsonObject entry = J.obj("kind", kind, "time", Store.now());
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
        return ApiServer.ok(J.obj("interval", J.i(st.config, "interval"),
                "timeline", J.obj("friends", st.chat.friends(me).size(), "tieba", tieba)));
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
        return J.obj("code", 200, "Desc", "", "url", url, "size", size);
    }
}
