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

    /**
     * In-memory copies of the saved message-notification settings (AppSettings), read when first
     * used; the notification settings screens write both.
     */
    public static boolean newMessageState = AppSettings.isNewMsgNotice();
    public static boolean voiceState = AppSettings.isVoiceMode();
    public static boolean shakeState = AppSettings.isShake();
}
