package com.zallarix.ccplayer.servicemodules.search.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import com.zallarix.stubs.chat.ChatServer;
import com.zallarix.stubs.chat.MemoryChatStore;
import com.zallarix.util.cache.AppCache;

import java.util.concurrent.Callable;

/** Test support: Alice (501) signed in and online against fresh stand-ins, friend of 王小明 (502). */
public final class SignedIn implements AutoCloseable {
    public final MemoryChatStore users = new MemoryChatStore();
    public final ChatServer chat = new ChatServer(users);
    public final Store store = new Store(users);
    public final ApiServer api = new ApiServer(store);

    public SignedIn() throws Exception {
        TaskManager.getHandler();
        users.addUser(501, "alice", "tok-a", "Alice");
        users.addUser(502, "xiaoming", "tok-b", "王小明");
        users.addFriends(501, 502);
        store.chatPort = chat.start();
        api.start();
        System.setProperty(ApiUrls.BASE_PROPERTY, api.baseUrl());
        new java.net.URL(api.baseUrl() + "/user/ban_info?uid=501&token=tok-a").openStream().close();
        Account alice = new Account();
        alice.setUid(501);
        alice.setToken("tok-a");
        Account.handleLoginSuccess(null, alice);
        AppCache.saveLsList(new Gson().fromJson("{\"ls_version\":1,\"ls_addrs\":[[\"127.0.0.1\",\""
                + api.port() + "\"]]}", LSModel.class));
        SocketConnectManager.getInstance().checkNsServer2();
        Account account = AppContext.getInstance().getAccount();
        waitFor(() -> account.getState() == Account.State.ONLINE && CommonData.getInstance().getGoodFriendMap().get(502) != null);
    }

    @Override
    public void close() throws Exception {
        SocketConnectManager.getInstance().disconnect();
        chat.close();
        api.close();
        System.clearProperty(ApiUrls.BASE_PROPERTY);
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
