package com.zallarix.ccplayer.cache;

/**
 * 功能开关
 */
public class FeatureFlags {

    /**
     * All switches default to on and can be changed at runtime.
     */
    public static boolean enableFeatureA = true;
    public static boolean enableFeatureB = true;
    public static boolean enableFeatureC = true;
}
