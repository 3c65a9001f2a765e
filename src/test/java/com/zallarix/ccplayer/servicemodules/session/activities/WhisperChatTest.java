package com.zallarix.ccplayer.servicemodules.session.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyrovel.kxzd.R;
import com.google.gson.Gson;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.LSModel;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.stubs.api.ApiServer;
import com.zallarix.stubs.api.Store;
import com.zallarix.stubs.chat.ChatClient;
import com.zallarix.stubs.chat.ChatServer;
import com.zallarix.stubs.chat.MemoryChatStore;
import com.zallarix.util.cache.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Alice (the app) chats with Bob (a stand-in client) through the chat screens and the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WhisperChatTest {
    MemoryChatStore users;
    ChatServer chat;
    ApiServer api;
    ChatClient bob;

    @Before
    public void setUp() throws Exception {
        users = new MemoryChatStore();
        users.addUser(501, "alice", "tok-a", "Alice");
        users.addUser(502, "bob", "tok-b", "Bob");
        users.addFriends(501, 502);
        chat = new ChatServer(users);
        Store store = new Store(users);
        store.chatPort = chat.start();
        api = new ApiServer(store);
        api.start();
        System.setProperty(ApiUrls.BASE_PROPERTY, api.baseUrl());
        AppCache.saveLsList(new Gson().fromJson("{\"ls_version\":1,\"ls_addrs\":[[\"127.0.0.1\",\""
                + api.port() + "\"]]}", LSModel.class));
        Account account = AppContext.getInstance().getAccount();
        account.setUid(501);
        account.setAcct("alice");
        account.setToken("tok-a");
        SocketConnectManager.getInstance().checkNsServer2();
        waitFor(() -> account.getState() == Account.State.ONLINE);
        bob = new ChatClient(chat.port());
        bob.login(502, "bob", "tok-b");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
        SocketConnectManager.getInstance().disconnect();
        chat.close();
        api.close();
        System.clearProperty(ApiUrls.BASE_PROPERTY);
    }

    PersonalWhisperActivity openChat(int uid, String name) throws Exception {
        Intent intent = BaseWhisperActivity.createSessionIntent(AppContext.getInstance(), uid, name, 3, PersonalWhisperActivity.class);
        ActivityController<PersonalWhisperActivity> c = Robolectric.buildActivity(PersonalWhisperActivity.class, intent).setup();
        idle();
        return c.get();
    }

    static void type(BaseWhisperActivity chat, String text) {
        chat.editText.setText(text);
        chat.chatLayout.findViewById(R.id.send_button).performClick();
        idle();
    }

    static boolean shows(BaseWhisperActivity chat, String text) {
        for (Whisper w : chat.whispers) {
            if (text.equals(w.message)) return true;
        }
        return false;
    }

    /** A text goes out to Bob, his answer shows in the chat; blank input is refused. */
    @Test
    public void textGoesOutAndTheAnswerShows() throws Exception {
        PersonalWhisperActivity screen = openChat(502, "Bob");
        type(screen, "   ");
        assertEquals(0, screen.whispers.size());
        type(screen, "你好 Bob");
        ChatClient.Message got = bob.awaitPrivate();
        assertEquals("你好 Bob", got.text);
        assertEquals(501, got.sender);
        bob.sendPrivate(501, "hi Alice", 9);
        waitFor(() -> shows(screen, "hi Alice"));
        waitFor(() -> screen.whispers.get(0).state == 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
