/*
 * Coarse network categories; NONE also covers an active but unconnected network.
 */
package com.zallarix.lib.network.api;

/**
 * 当前网络的类型。
 */
public enum NetworkType {
    NONE, WIFI, MOBILE, OTHER
}
