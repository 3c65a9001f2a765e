/*
 * Tracks which kind of network is active by listening for connectivity-change broadcasts and
 * mapping the active network to one of the int constants below. The constructor fetches the
 * ConnectivityManager. registerReceiver starts listening and takes an immediate reading. Each
 * broadcast re-reads the state in onRunReceiver, which calls the optional callback with the old
 * and new values only when the value changes.
 */
package com.zallarix.pushservice.sdk.global.hotpatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkStateMgr extends BroadcastReceiver {

    private ConnectivityManager m_mgr = null;
    /**
     * Starts as NET_NOT_DEF, which onRunReceiver never assigns, so the first reading after
     * registration always differs and reaches the callback.
     */
    private int m_curNet = NET_NOT_DEF;
    private NetworkStateMgrChangeCallBack m_callBack = null;
    private boolean m_isRegistered = false;

    public static final int NET_DOWN = -1;
    public static final int NET_NOT_DEF = -2;
    public static final int WIFI = 0;
    public static final int MOBILE = 1;
    public static final int ETH = 2;

    public int getCurNet() {
        return m_curNet;
    }

    private void onRunReceiver() {
        // m_mgr stays null if getSystemService threw in the constructor; then the state is never
        // updated.
        if (m_mgr == null) {
            return;
        }

        int oldNet = m_curNet;
        NetworkInfo info = m_mgr.getActiveNetworkInfo();
        // No active network, or one that exists but is not connected, counts as NET_DOWN.
        if (info == null || !info.isConnected()) {
            m_curNet = NET_DOWN;

        } else {
            if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                m_curNet = ETH;

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                m_curNet = WIFI;

            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                m_curNet = MOBILE;

            } else {
                // Any type other than ethernet, wifi or mobile is also reported as NET_DOWN.
                m_curNet = NET_DOWN;
            }
        }

        if (oldNet != m_curNet) {
            if (m_callBack != null) {
                m_callBack.onNetWorkStateMgrChange(oldNet, m_curNet);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onRunReceiver();
    }

    public NetWorkStateMgr(Context context) {
        try {
            m_mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
        }
    }

    public void registerReceiver(Context context) {
        if (!m_isRegistered) {
            // The flag is set before registering and cleared again if registration throws, so a
            // later call can retry.
            m_isRegistered = true;

            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            try {
                context.registerReceiver(this, filter);
            } catch (Exception e) {
                m_isRegistered = false;
                return;
            }

            onRunReceiver();
        }
    }

    public void setNetworkChangeCallBack(NetworkStateMgrChangeCallBack cb) {
        m_callBack = cb;
    }

    public void unregisterReceiver(Context context) {
        if (m_isRegistered) {
            try {
                context.unregisterReceiver(this);
                // Cleared only after a successful unregister; if it throws, the manager still
                // counts as registered.
                m_isRegistered = false;
            } catch (Exception e) {
            }
        }
    }

    public interface NetworkStateMgrChangeCallBack {
        public void onNetWorkStateMgrChange(int oldNet, int newNet);
    }
}
