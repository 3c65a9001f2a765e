package com.zallarix.ccplayer.servicemodules.trends;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.stubs.api.ApiServer;
import com.zallarix.stubs.api.Store;
import com.zallarix.stubs.chat.MemoryChatStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Test support for the trends and photo wall screens: the API stand-in, registered users, raw calls as them. */
public final class TrendsStand {
    public static Store store;
    private static ApiServer server;
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** A test's start: the stand-in, 小红 (other) and 阿明 (me, the app's account), a host screen; stopped after. */
    public abstract static class AsMe {
        protected android.app.Activity app;
        protected JSONObject me;
        protected JSONObject other;

        @Before
        public void startAsMe() throws Exception {
            start();
            app = host();
            other = register("小红");
            me = register("阿明");
            loginApp(me, "阿明");
        }

        @After
        public void stopStand() {
            stop();
        }
    }

    public static void start() throws Exception {
        server = new ApiServer(store = new Store(new MemoryChatStore()));
        System.setProperty(ApiUrls.BASE_PROPERTY, server.start());
    }

    /** Opens a screen with the intent its caller built; stop() closes it again. */
    public static <T extends android.app.Activity> T open(Class<T> screen, android.content.Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(0, c);
        return c.get();
    }

    /** Closes the opened screens (so they leave the event bus) and stops the server. */
    public static void stop() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen already finished by its own code
            }
        }
        opened.clear();
        System.clearProperty(ApiUrls.BASE_PROPERTY);
        server.close();
    }

    /** A request as user ({uid, token}, or null) with key/value pairs; answers the reply's JSON. */
    public static JSONObject call(JSONObject user, String path, Object... kv) throws Exception {
        StringBuilder url = new StringBuilder(System.getProperty(ApiUrls.BASE_PROPERTY)).append(path).append("?x=1");
        if (user != null) url.append("&uid=").append(user.getInt("uid")).append("&token=").append(user.getString("token"));
        for (int i = 0; i < kv.length; i += 2) {
            url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        try (Response r = HTTP.newCall(new Request.Builder().url(url.toString()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** A registered (not visitor) user named nick: {uid, token}. */
    public static JSONObject register(String nick) throws Exception {
        JSONObject u = call(null, "/user/login", "level", 1, "deviceCode", "dev-" + nick).getJSONObject("data");
        String phone = "138" + (10000000 + u.getInt("uid"));
        call(null, "/user/sms_code", "phone", phone);
        call(u, "/user/register_visitor", "phone", phone, "code", store.lastCode(phone), "nickname", nick,
                "password", "pw", "repassword", "pw");
        return u;
    }

    /** Makes user the app's logged-in account. */
    public static Account loginApp(JSONObject user, String nick) throws Exception {
        Account a = new Account();
        a.setUid(user.getInt("uid"));
        a.setToken(user.getString("token"));
        a.setNickname(nick);
        Account.handleLoginSuccess(null, a);
        return a;
    }

    /** A small PNG file, as an album or camera would hand over. */
    public static String picture(String name) throws Exception {
        File f = File.createTempFile("pic-" + name, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** An activity to start screens from, as the app's own screens do. */
    public static android.app.Activity host() {
        return open(android.app.Activity.class, null);
    }

    /** Runs what the main looper holds, its clock standing, until condition holds, for up to 30 s of real time as SignedIn.waitFor (the stand-ins are slower under load). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.nanoTime() + 30_000_000_000L; !condition.call() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
