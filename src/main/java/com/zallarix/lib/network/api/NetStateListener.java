/*
 * Callback pair fired by NetStateChangeReceiver only when the network type changes.
 */
package com.zallarix.lib.network.api;

/**
 * 网络连上或断开时的回调（主线程）。
 */
public interface NetStateListener {
    void onNetConnected(NetworkType networkType);

    void onNetDisconnected();
}
