/*
 * Runs the app's socket client against a ChatServer backed by a MemoryChatStore holding two
 * befriended users, 501 alice and 502 bob. A local HTTP server answers every path with a login
 * reply that names itself as the login server and the chat server as the node server. setUp points
 * ApiUrls at that HTTP server, seeds AppCache's login-server list, binds TaskManager's handler and
 * loads alice's uid, account name and token into the app's account. tearDown disconnects the
 * singleton SocketConnectManager, then closes both servers. One test sends a whisper each way
 * through a raw ChatClient; the other checks that an unknown token is reported as TOKEN_INVALID.
 */
package com.zallarix.ccplayer.socket.core;

import static com.zallarix.ccplayer.servicemodules.SignedIn.await;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.LSModel;
import com.zallarix.ccplayer.servicemodules.session.dto.AccountStateHolder;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.stubs.chat.ChatClient;
import com.zallarix.stubs.chat.ChatServer;
import com.zallarix.stubs.chat.MemoryChatStore;
import com.zallarix.util.cache.AppCache;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {
    private ChatServer chat;
    private HttpServer ls;

    @Before
    public void setUp() throws Exception {
        MemoryChatStore store = new MemoryChatStore();
        store.addUser(501, "alice", "tok-a", "Alice");
        store.addUser(502, "bob", "tok-b", "Bob");
        store.addFriends(501, 502);
        chat = new ChatServer(store);
        // start returns the port the chat server listens on; that port is written into the login
        // reply so the app connects to this server.
        int chatPort = chat.start();
        // the login server's replies: its own address list and the node server to use
        ls = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ls.createContext("/", ex -> {
            byte[] body = ("{\"ls_version\":1,\"ls_addrs\":[[\"127.0.0.1\",\"" + ls.getAddress().getPort()
                    + "\"]],\"NS_ser\":[[1,\"127.0.0.1:" + chatPort + "\"]]}").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, so the client can read the
            // reply to its end.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            // Closing the exchange completes the response.
            ex.close();
        });
        ls.start();
        // The base URL property must be set before any app code reads it, or the app would reach
        // some other server.
        System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:" + ls.getAddress().getPort());
        // The cached list holds only ls_version and ls_addrs; the node server address comes only
        // from the HTTP reply.
        AppCache.saveLsList(new Gson().fromJson("{\"ls_version\":1,\"ls_addrs\":[[\"127.0.0.1\",\""
                + ls.getAddress().getPort() + "\"]]}", LSModel.class));
        TaskManager.getHandler(); // its handler binds to the first caller's looper: the main one, as at the app's start
        // These credentials match user 501 in the store; the second test overrides the token after
        // setUp.
        Account account = AppContext.getInstance().getAccount();
        account.setUid(501);
        account.setAcct("alice");
        account.setToken("tok-a");
    }

    @After
    public void tearDown() throws Exception {
        // The manager is a singleton shared across tests, so it is disconnected before its server
        // goes away and left disconnected for the next test.
        SocketConnectManager.getInstance().disconnect();
        chat.close();
        ls.stop(0);
        // Clearing the property keeps later tests from inheriting this run's port.
        System.clearProperty(ApiUrls.BASE_PROPERTY);
    }

    /** The app logs in to the stand-in, a whisper sent by the chat screen's code reaches Bob, and his answer lands in the whisper table. */
    @Test
    public void privateMessagesTravelBetweenTwoConnectedUsers() throws Exception {
        final Account account = AppContext.getInstance().getAccount();
        // checkNsServer starts the login and connect sequence; the wait then needs both the app's
        // account state and the server's view to report 501 online.
        SocketConnectManager.getInstance().checkNsServer();
        waitFor(() -> account.getState() == Account.State.ONLINE && chat.isOnline(501));

        // Bob connects straight to the chat port with his own credentials, with no app code
        // involved.
        ChatClient bob = new ChatClient(chat.port());
        bob.login(502, "bob", "tok-b");
        Whisper whisper = new Whisper();
        whisper.rId = 502;
        whisper.sender = 501;
        whisper.sType = 1;
        whisper.msgType = 0;
        whisper.message = "你好 Bob";
        whisper.localTime = System.currentTimeMillis() / 1000;
        // The whisper is stored first, so it carries the id WhisperDao assigned when the chat
        // screen's dispatch path sends it.
        whisper.id = WhisperDao.insertWhisper(whisper);
        BaseWhisperActivity.dispatchWhisper(whisper);

        // await blocks until Bob's client has received a private message.
        ChatClient.Message got = await(bob::awaitPrivate);
        assertEquals(501, got.sender);
        assertEquals("你好 Bob", got.text);

        bob.sendPrivate(501, "hi Alice", 9);
        // 0 is the confirmation result the test expects for Bob's reply.
        assertEquals(0, (int) await(bob::awaitConfirm));
        // The scan covers the rows WhisperDao.queryWhispers returns for 502 until one from 502
        // carrying the reply text appears, so the row order is not relied on.
        waitFor(() -> {
            for (Whisper w : WhisperDao.queryWhispers(1, 502, 0, 0)) {
                if (w.sender == 502 && "hi Alice".equals(w.message)) return true;
            }
            return false;
        });
        bob.close();
    }

    /**
     * A greenrobot EventBus subscriber found through its onEvent method. last is volatile because
     * waitFor reads it while the event may be delivered on the posting thread.
     */
    public static class StateCatcher {
        volatile Account.State last;

        public void onEvent(AccountStateHolder holder) {
            last = holder.getState();
        }
    }

    /** A token the stand-in does not know is refused (1202): the app hears TOKEN_INVALID and is not online. */
    @Test
    public void refusedTokenReportsTokenInvalid() throws Exception {
        StateCatcher catcher = new StateCatcher();
        // The catcher is registered before connecting, so the state event cannot be posted before
        // anyone listens.
        EventBus.getDefault().register(catcher);
        // The store knows only "tok-a" for 501, so this token is refused.
        AppContext.getInstance().getAccount().setToken("stale");
        SocketConnectManager.getInstance().checkNsServer();
        waitFor(() -> catcher.last == Account.State.TOKEN_INVALID);
        EventBus.getDefault().unregister(catcher);
        // After the refusal the server must not count 501 as online.
        assertFalse(chat.isOnline(501));
    }
}
