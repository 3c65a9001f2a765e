/*
 * Three static getters that each return a fixed application-id string.
 */
package com.zallarix.ccplayer.cache;

public class SocialAppIds {

    /**
     * 获取主微信AppId
     */
    public static String getPrimaryAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static String getSecondaryId() {
        return "YOUR_SECONDARY_APP_ID";
    }

    public static String getTertiaryId() {
        return "YOUR_TERTIARY_APP_ID";
    }
}
