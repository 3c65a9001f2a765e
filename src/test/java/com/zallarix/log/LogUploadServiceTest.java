/*
 * Checks the log upload path end to end under Robolectric. A signed-in app is given an active
 * Wi-Fi network, and the chat side asks for today's log. The app then queues a service start, and
 * the test runs that service's intent by hand. The test then reads, through Sent, what the API
 * store received. It expects exactly one entry of type OperationLog and a zip whose first entry
 * holds text written while signing in.
 */
package com.zallarix.log;

import static com.zallarix.ccplayer.servicemodules.SignedIn.await;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.stubs.api.Sent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class LogUploadServiceTest {
    /** Asked by the chat server for today's log (on Wi-Fi), the app uploads the day's operation log as a zip. */
    @Test
    public void todaysLogReachesTheServerWhenAsked() throws Exception {
        // try-with-resources calls SignedIn's close even when an assertion below fails.
        try (SignedIn app = new SignedIn()) {
            ConnectivityManager net = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network is marked as a connected Wi-Fi network before the log is asked for,
            // matching the Wi-Fi condition in the test's description.
            shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The date is formatted as MM/dd/yyyy in the default locale from the current time, so
            // the request names today.
            app.chat.askForLog(501, new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date()));
            // Waits until the app has queued a service start; getNextStartedService then consumes
            // that queued intent.
            waitFor(() -> shadowOf(AppContext.getInstance()).peekNextStartedService() != null);
            Intent start = shadowOf(AppContext.getInstance()).getNextStartedService();
            // The service is built from the captured intent, and its onHandleIntent is then called
            // directly inside await.
            LogUploadService service = Robolectric.buildIntentService(LogUploadService.class, start).create().get();
            await(() -> { // on the service's worker thread
                service.onHandleIntent(start);
                return true;
            });

            assertEquals(1, Sent.logs(app.store).size());
            assertTrue(Sent.logs(app.store).get(0), Sent.logs(app.store).get(0).contains("\"logtype\":\"OperationLog\""));
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Sent.zips(app.store).get(0)));
            // The first entry is copied byte by byte into a buffer until read returns -1, then
            // decoded as UTF-8.
            zip.getNextEntry();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            for (int b; (b = zip.read()) != -1; ) text.write(b);
            // what the app logged while signing in today
            assertTrue(text.toString("UTF-8"), text.toString("UTF-8").contains("NsLoginProtocol sendNsLogin"));
        }
    }
}
