/*
 * Static connectivity check that defers to NetworkUtils.isAnyNetworkConnected.
 */
package com.zallarix.lib.network.api;

/**
 * 网络是否连着。
 */
public class NetworkState {
    public static boolean isConnected() {
        return NetworkUtils.isAnyNetworkConnected();
    }
}
