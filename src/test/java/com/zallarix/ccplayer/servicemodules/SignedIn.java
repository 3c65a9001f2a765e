package com.zallarix.ccplayer.servicemodules;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.LSModel;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.stubs.api.ApiServer;
import com.zallarix.stubs.api.Store;
import com.zallarix.stubs.chat.ChatClient;
import com.zallarix.stubs.chat.ChatServer;
import com.zallarix.stubs.chat.ChatStore;
import com.zallarix.stubs.chat.MemoryChatStore;
import com.zallarix.start.AppLauncher;
import com.zallarix.util.cache.AppCache;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test support: Alice (501) signed in against fresh stand-ins, beside 502 and Carol (503). */
public final class SignedIn implements AutoCloseable {
    public final MemoryChatStore users = new MemoryChatStore();
    public final ChatServer chat = new ChatServer(users);
    public final Store store = new Store(users);
    public final ApiServer api = new ApiServer(store);
    /** Screens and stand-in clients that close() closes. */
    public final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<ChatClient> clients = new ArrayList<>();

    /** A test's start: Alice signed in beside Bob (502), not yet online; closed after. */
    public abstract static class WithBob {
        protected SignedIn app;
        protected ChatClient bob;

        @Before
        public void signIn() throws Exception {
            app = new SignedIn("bob", "Bob");
        }

        /** Alice online with what the store holds; Bob connects. */
        protected void online() throws Exception {
            app.online();
            bob = app.client(502);
        }

        @After
        public void signOut() throws Exception {
            app.close();
        }
    }

    /** Alice online, friend of 王小明 (502). */
    public SignedIn() throws Exception {
        this("xiaoming", "王小明");
        users.addFriends(501, 502);
        online();
        waitFor(() -> CommonData.getInstance().getGoodFriendMap().get(502) != null);
    }

    /** Alice signed in, not yet online; 502 is acct, nick. */
    public SignedIn(String acct, String nick) throws Exception {
        TaskManager.getHandler(); // its handler binds to the looper of the first caller: the main one, as at the app's start
        users.addUser(501, "alice", "tok-a", "Alice");
        users.addUser(502, acct, "tok-b", nick);
        users.addUser(503, "carol", "tok-c", "Carol");
        store.chatPort = chat.start();
        api.start();
        System.setProperty(ApiUrls.BASE_PROPERTY, api.baseUrl());
        // the API stand-in takes over users the chat store holds once it is asked about them
        new java.net.URL(api.baseUrl() + "/user/ban_info?uid=501&token=tok-a").openStream().close();
        Account alice = new Account();
        alice.setUid(501);
        alice.setToken("tok-a");
        Account.handleLoginSuccess(null, alice);
        AppCache.saveLsList(new Gson().fromJson("{\"ls_version\":1,\"ls_addrs\":[[\"127.0.0.1\",\""
                + api.port() + "\"]]}", LSModel.class));
    }

    /** Alice online on the chat stand-in, with what it holds. */
    public void online() throws Exception {
        SocketConnectManager.getInstance().checkNsServer();
        Account account = AppContext.getInstance().getAccount();
        waitFor(() -> chat.isOnline(501) && account.getState() == Account.State.ONLINE);
    }

    /** uid logged in to the chat stand-in as a stand-in client. */
    public ChatClient client(int uid) throws Exception {
        ChatStore.User u = users.user(uid);
        ChatClient c = new ChatClient(chat.port());
        clients.add(c);
        c.login(uid, u.acct, u.token);
        return c;
    }

    /** A w x h picture of one colour, uploaded to the API stand-in by uid's app: its address there. */
    public String upload(int uid, int w, int h, int colour) throws Exception {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "picture.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        String as = "?uid=" + uid + "&token=" + users.user(uid).token;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(api.baseUrl() + "/upload/image" + as).post(form).build()).execute()) {
            return new org.json.JSONObject(r.body().string()).getString("url");
        }
    }

    /** The screen started with intent (null: a plain one), set up and shown. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    @Override
    public void close() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        for (ChatClient c : clients) c.close();
        SocketConnectManager.getInstance().disconnect();
        chat.close();
        api.close();
        System.clearProperty(ApiUrls.BASE_PROPERTY);
        // EventBus outlives the test: what the socket posted last is delivered before the next test
        Thread.sleep(100);
        idle();
    }

    /** The shown view whose text is text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The colour a view's background shows in its current state over what is behind it. */
    public static int behind(View v) {
        Drawable d = v.getBackground() == null ? null : v.getBackground().getCurrent();
        // an edit field's inset underline leaves the field's area to what is behind it
        int c = d == null || d instanceof InsetDrawable ? 0 : d instanceof GradientDrawable
                ? ((GradientDrawable) d).getColor().getColorForState(v.getDrawableState(), 0) : ((ColorDrawable) d).getColor();
        if (Color.alpha(c) == 255) return c;
        // under a window's root: black, as where no window draws; a row not yet in its list: the list's white
        int under = v.getParent() instanceof View ? behind((View) v.getParent()) : v.getParent() != null ? Color.BLACK : Color.WHITE;
        return ColorUtils.compositeColors(c, under);
    }

    /** The text's current colour (its hint's while empty) stands 2.5:1 or more from the colour behind it (the app's grey #999 on white: 2.8:1). */
    public static void assertReadable(TextView text) {
        int fg = text.length() == 0 ? text.getCurrentHintTextColor() : text.getCurrentTextColor(), bg = behind(text);
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(fg, bg), bg);
        assertTrue(String.format("\"%s\" %08X on %08X: %.1f:1", text.getText(), fg, bg, contrast), contrast >= 2.5);
    }

    /**
     * The picture a control shows (its image, else its background) in its current state and tint,
     * over what is behind it, carries a word: a twentieth or more of it stands 2.5:1 or more from
     * its most common colour. Needs native graphics.
     */
    public static void assertWorded(View control) {
        Drawable image = control instanceof ImageView ? ((ImageView) control).getDrawable() : null;
        Drawable d = (image != null ? image : control.getBackground()).getCurrent();
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : control.getWidth(), h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : control.getHeight();
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(image != null ? behind(control) : control.getParent() instanceof View ? behind((View) control.getParent()) : Color.WHITE);
        android.graphics.Rect bounds = d.copyBounds();
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        d.setBounds(bounds);
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (int p : pixels) counts.merge(p, 1, Integer::sum);
        int shape = java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey(), word = 0;
        for (int p : pixels) if (ColorUtils.calculateContrast(p, shape) >= 2.5) word++;
        assertTrue(String.format("%s shows no word: %d of %d pixels stand out from %08X", control, word, pixels.length, shape), word * 20 >= pixels.length);
    }

    /** Takes a picture of the screen (in the build folder); whether the list's first row then stands at its top. */
    public static boolean rowsStartAtTop(Activity screen, ListView list) throws Exception {
        AppLauncher.writePng(screen, new File(AppLauncher.buildDir(), screen.getClass().getSimpleName() + ".png"));
        return list.getChildAt(list.getHeaderViewsCount()).getTop() <= list.getDividerHeight();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the paused main looper (its clock 20 ms a turn) until condition holds, for up to 30 s of
     * real time: the socket thread and the stand-ins run on their own, slower under load.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        } while (System.nanoTime() < end);
        assertTrue("timed out", condition.call());
    }

    /** What a stand-in client's blocking read answers, read on its own thread while the main looper runs. */
    public static <T> T await(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<>(read);
        new Thread(task).start();
        waitFor(task::isDone);
        return task.get();
    }
}
