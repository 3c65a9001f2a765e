/*
 * Checks that NetStateChangeReceiver tells registered listeners only about real changes of
 * network. The listener is added while mobile is active; one broadcast with no network follows,
 * then two broadcasts with Wi-Fi. The expected log holds one disconnection and one Wi-Fi
 * connection, so the repeated Wi-Fi broadcast must produce nothing. NetworkUtils is checked along
 * the way against the same ShadowConnectivityManager state.
 */
package com.zallarix.lib.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetStateChangeReceiverTest {

    @Test
    public void listenersHearOnlyChangesOfNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<Object> heard = new ArrayList<>();
        NetStateListener listener = new NetStateListener() {
            @Override
            public void onNetConnected(NetworkType networkType) {
                heard.add(networkType);
            }

            @Override
            public void onNetDisconnected() {
                heard.add("down");
            }
        };
        // Mobile is active when the listener is added, so the first change the test makes is to no
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NetStateChangeReceiver.addListener(listener);

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkUtils.isWifiOrMobile());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second broadcast with an unchanged Wi-Fi network must not be reported again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is removed so it is not left registered when the next test runs.
        NetStateChangeReceiver.removeListener(listener);

        assertTrue(NetworkUtils.isWifi());
        // The initial mobile network is not reported, so exactly two entries are expected: "down",
        // then WIFI.
        assertEquals(2, heard.size());
        assertEquals("down", heard.get(0));
        assertEquals(NetworkType.WIFI, heard.get(1));
    }
}
