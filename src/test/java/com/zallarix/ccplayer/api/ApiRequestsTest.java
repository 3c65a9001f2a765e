package com.zallarix.ccplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okcallback.LzyResponse;
import com.sun.net.httpserver.HttpServer;
import com.zallarix.ccplayer.servicemodules.login.models.Account;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private HttpServer server;
    private volatile String reply;
    private volatile int status = 200;
    private volatile String path;
    private volatile String form;
    private final AtomicReference<Object> success = new AtomicReference<>();
    private final AtomicReference<Object> failure = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiUrls.BASE_PROPERTY);
        server.stop(0);
    }

    /** The login callback as LoginControlActivity's account login hands it: typed by its handlers only. */
    private void login() throws InterruptedException {
        success.set(null);
        failure.set(null);
        ApiRequests.loginOrRegisterSimple(null, 2, "dev-1", "alice", "secret", false, new com.lzy.okcallback.ApiCallback() {
            public void handle(LzyResponse<Account> response, Call call, Response raw) {
            }

            @Override
            public void onSuccess(Object response, Call call, Response raw) {
                success.set(response);
            }

            @Override
            public void onFailure(Object response, Call call, Response raw) {
                failure.set(response == null ? "no reply" : response);
            }
        });
        for (int i = 0; i < 250 && success.get() == null && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loginReplyParsesIntoAccount() throws Exception {
        reply = "{\"code\":200,\"Desc\":\"\",\"data\":{\"uid\":42,\"nickname\":\"Alice\",\"token\":\"t-1\"}}";
        login();
        assertEquals("/user/login", path);
        assertTrue(form, form.contains("account=alice") && form.contains("deviceCode=dev-1"));
        Account account = ((LzyResponse<Account>) success.get()).getData();
        assertEquals(42, account.getUid());
        assertEquals("t-1", account.getToken());
    }

    @Test
    public void errorCodeAndHttpFailureReachOnFailure() throws Exception {
        reply = "{\"code\":1201,\"Desc\":\"wrong password\"}";
        login();
        assertNull(success.get());
        LzyResponse<?> refused = (LzyResponse<?>) failure.get();
        assertEquals(1201, refused.getCode());
        assertEquals("wrong password", refused.getDesc());

        status = 500;
        login();
        assertNull(success.get());
        assertEquals("no reply", failure.get());
    }
}
