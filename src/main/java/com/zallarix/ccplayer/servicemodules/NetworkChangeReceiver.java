/*
 * Listens for broadcasts on behalf of the home activity and keeps the socket connection and the
 * session screen in step with the network. Only the connectivity-change action is handled; any
 * other action is ignored.
 */
package com.zallarix.ccplayer.servicemodules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionHomeFragment;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;

class NetworkChangeReceiver extends BroadcastReceiver {

    final HomeActivity activity;

    NetworkChangeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo("HomeActivity",
                        "HomeActivity onReceive " + action + " isConnected = " + NetworkUtils.isAnyNetworkConnected());
            // With no network connected, ReconnectRunnable is handed to the app's executeTask to
            // disconnect the socket with an error. Once any network is connected, the socket
            // manager is asked to reconnect directly.
            if (!NetworkUtils.isAnyNetworkConnected()) {
                AppContext.getInstance().executeTask(new ReconnectRunnable(this));
            } else {
                SocketConnectManager.getInstance().reconnect();
            }
            // On every connectivity change, whichever branch ran above, the session fragment gets
            // the result of isWifiOrMobile. If that fragment is not found, the update is skipped.
            boolean isWifiOrMobile = NetworkUtils.isWifiOrMobile();
            SessionHomeFragment sessionHomeFragment = (SessionHomeFragment) activity
                    .findFragment(SessionHomeFragment.class);
            if (sessionHomeFragment != null) {
                sessionHomeFragment.onNetworkChanged(isWifiOrMobile);
            }
        }
    }
}
