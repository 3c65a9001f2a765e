/*
 * Keeps one process-wide list of network listeners and a single receiver for connectivity
 * broadcasts. The first addListener call creates the receiver, records the current type and
 * registers it on the application context. Later calls only add listeners, skipping duplicates.
 * Each broadcast re-reads the type through NetworkUtils and, only when it differs from the last
 * type recorded, calls every listener: onNetDisconnected for NONE, otherwise onNetConnected with
 * the new type. removeListener only shrinks the list; the receiver stays registered.
 */
package com.zallarix.lib.network.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zallarix.ccplayer.app.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听网络变化并通知登记的界面。第一个界面登记时在 Application 上注册自己；只在网络类型变化时通知。
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Copy-on-write, so a listener may remove itself inside the notify loop without breaking the
     * iteration.
     */
    private static final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    private static NetStateChangeReceiver registered;
    private NetworkType lastType;

    public static void addListener(NetStateListener listener) {
        if (registered == null) {
            registered = new NetStateChangeReceiver();
            // Seeded before registering so that the first broadcast is compared with the type at
            // registration rather than with null, and an unchanged network is not reported.
            registered.lastType = NetworkUtils.getNetworkType();
            AppContext.getInstance().registerReceiver(registered,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkType type = NetworkUtils.getNetworkType();
        if (type == lastType) {
            return;
        }
        lastType = type;
        for (NetStateListener listener : listeners) {
            if (type == NetworkType.NONE) {
                listener.onNetDisconnected();
            } else {
                listener.onNetConnected(type);
            }
        }
    }
}
