/*
 * Reads and writes app settings through SettingsStore, which wraps an Android SharedPreferences
 * file. Every typed accessor opens a fresh SettingsStore on the main settings file. It relies on
 * that store's sentinels: a missing int or long reads as -1, and a missing string reads as empty.
 * The OrDefault helpers turn those sentinels into the caller's default. Private key builders pick
 * between shared and uid-prefixed key strings. The image-id and whisper-group-notice methods keep
 * their own separate preference files.
 */
package com.zallarix.ccplayer.cache;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.AppLogger;

/**
 * Per-user and global values live in the "com.zallarix.ccplayer.AppStoreSettings" preferences file.
 * Per-user keys are built from the account uid, so a getter and its setter must build exactly the
 * same key string. With no logged-in account, most setters do nothing and most getters return
 * their default.
 */
public class AppSettings {

    /**
     * With no logged-in account the shared key "latestInviteCode" is used, so a code saved before
     * login is not read back after login. For example, uid 42 gives "42_latestInviteCode".
     */
    private static String getLatestInviteCodeKey() {
        Account account = AppContext.getInstance().getAccount();
        if (account == null) {
            return "latestInviteCode";
        }
        return account.getUid() + "_latestInviteCode";
    }

    private static String getObtainedInviteCodeKey() {
        Account account = AppContext.getInstance().getAccount();
        if (account == null) {
            return "obtainedInviteCode";
        }
        return account.getUid() + "_obtainedInviteCode";
    }

    /**
     * A channelStatus of 0 selects a shared key per type, where 1 means phone and any other value
     * means mail. Any other status needs a logged-in account and returns null without one; callers
     * then skip the read or write. Example: type 1, status 2, uid 42 gives
     * "lastSendAccount_42_phone".
     */
    private static String getLastSendAccountKey(int type, int channelStatus) {
        String key = null;
        if (channelStatus == 0) {
            if (type == 1) {
                key = "lastPhoneSendAccount";
            } else {
                key = "lastMailSendAccount";
            }
        } else {
            Account account = AppContext.getInstance().getAccount();
            if (account != null) {
                key = "lastSendAccount_" + account.getUid() + (type == 1 ? "_phone" : "_mail");
            }
        }

        return key;
    }

    /**
     * This never returns null: without an account it falls back to the shared key. For example,
     * uid 42 with type 1 gives "42phoneAccountBindKey", with no separator.
     */
    private static String getAccountBindKey(int type) {
        String result = null;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            result = account.getUid() + (type == 1 ? "phoneAccountBindKey"
                    : "mailAccountBindKey");
        }
        if (result == null) {
            if (type == 1) {
                result = "phoneAccountBindKey";
            } else {
                result = "mailAccountBindKey";
            }
        }

        return result;
    }

    /**
     * The shape matches getLastSendAccountKey, but the per-account key is only the uid plus a
     * suffix. For example, uid 42 with type 2 gives "42_mail".
     */
    private static String getLastSendTimeKey(int type, int channelStatus) {
        String key = null;
        if (channelStatus == 0) {
            if (type == 1) {
                key = "lastPhoneSendTime";
            } else {
                key = "lastMailSendTime";
            }
        } else {
            Account account = AppContext.getInstance().getAccount();
            if (account != null) {
                key = account.getUid() + (type == 1 ? "_phone" : "_mail");
            }
        }

        return key;
    }

    /**
     * This never returns null and falls back like getAccountBindKey. For example, uid 42 with type
     * 2 gives "42mailTimeBind".
     */
    private static String getTimeBindKey(int type) {
        String result = null;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            result = account.getUid() + (type == 1 ? "phoneTimeBind"
                    : "mailTimeBind");
        }

        if (result == null) {
            if (type == 1) {
                result = "phoneTimeBind";
            } else {
                result = "mailTimeBind";
            }
        }

        return result;
    }

    /**
     * The key holds the uid twice, so uid 42 gives "42_friend_version_42". getFriendVersion builds
     * the same string.
     */
    public static void setFriendVersion(int friendVersion) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setIntSetting(account.getUid() + "_friend_version_" + account.getUid(), friendVersion);
        }
    }

    public static int getFriendVersion() {
        int friendVersion = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            friendVersion = getIntOrDefault(
                    account.getUid() + "_friend_version_" + account.getUid(), 0);
        }
        // Zero is returned both when no account exists and when no version was stored.
        return friendVersion >= 0 ? friendVersion : 0;
    }

    public static void setGroupVersion(int groupVersion) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setIntSetting(account.getUid() + "_group_version_" + account.getUid(), groupVersion);
        }
    }

    public static int getGroupVersion() {
        int groupVersion = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            groupVersion = getIntOrDefault(
                    account.getUid() + "_group_version_" + account.getUid(), 0);
        }
        return groupVersion >= 0 ? groupVersion : 0;
    }

    /**
     * Defaults to on: with no account or no saved value the result is true.
     */
    public static boolean isNewMsgNotice() {
        boolean newMsgNotice = true;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            newMsgNotice = getBooleanOrDefault(account.getUid() + "_isNewMsgNotice", true);
        }

        return newMsgNotice;
    }

    public static void setNewMsgNotice(boolean isNewMsgNotice) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setBooleanSetting(account.getUid() + "_isNewMsgNotice", isNewMsgNotice);
        }
    }

    /**
     * Like isNewMsgNotice, this reads true when logged out or unset.
     */
    public static boolean isVoiceMode() {
        boolean isVoice = true;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            isVoice = getBooleanOrDefault(account.getUid() + "_isVoice", true);
        }

        return isVoice;
    }

    public static void setVoiceMode(boolean isVoice) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setBooleanSetting(account.getUid() + "_isVoice", isVoice);
        }
    }

    /**
     * Each setter builds a new SettingsStore whose apply() makes the value visible to later reads
     * at once and writes it to disk asynchronously.
     */
    public static void setIntSetting(String key, int value) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext,
                "com.zallarix.ccplayer.AppStoreSettings");
        settingsStore.putInt(key, value);
    }

    public static void setStringSetting(String key, String value) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext,
                "com.zallarix.ccplayer.AppStoreSettings");
        settingsStore.putString(key, value);
    }

    public static void setBooleanSetting(String key, boolean value) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext,
                "com.zallarix.ccplayer.AppStoreSettings");
        settingsStore.putBoolean(key, value);
    }

    public static void putLongValue(String key, Long value) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext,
                "com.zallarix.ccplayer.AppStoreSettings");
        settingsStore.putLong(key, value);
    }

    /**
     * A stored negative cannot be told apart from a missing key, because SettingsStore.getInt
     * returns -1 when the key is absent. With default 0, a stored -5 returns 0 and a stored 7
     * returns 7.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext,
                "com.zallarix.ccplayer.AppStoreSettings");
        int value = settingsStore.getInt(key);
        return value >= 0 ? value : defaultValue;
    }

    /**
     * An empty stored string counts as missing, because SettingsStore.getString returns "" for an
     * absent key.
     */
    public static String getStringOrDefault(String key, String defaultValue) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext,
                "com.zallarix.ccplayer.AppStoreSettings");
        String value = settingsStore.getString(key);
        return value != null && !value.equals("") ? value : defaultValue;
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext,
                "com.zallarix.ccplayer.AppStoreSettings");
        return settingsStore.getBoolean(key, defaultValue);
    }

    /**
     * There is no default parameter: a missing key reads as -1, so callers clamp the value or
     * compare it with 0 themselves.
     */
    public static long getLongSetting(String key) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext,
                "com.zallarix.ccplayer.AppStoreSettings");
        return settingsStore.getLong(key);
    }

    /**
     * Reads true when logged out or when no value was stored.
     */
    public static boolean isShake() {
        boolean isShake = true;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            isShake = getBooleanOrDefault(account.getUid() + "_isShake", true);
        }

        return isShake;
    }

    public static void setShake(boolean isShake) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setBooleanSetting(account.getUid() + "_isShake", isShake);
        }

    }

    /**
     * Zero is returned when logged out, unset, or stored as a negative number.
     */
    public static int getAudioMode() {
        int audioMode = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            audioMode = getIntOrDefault(account.getUid() + "_audioMode", 0);
        }

        return audioMode;
    }

    public static void setAudioMode(int audioMode) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setIntSetting(account.getUid() + "_audioMode", audioMode);
        }
    }

    /**
     * Both the no-account case and a missing key, which reads as -1, give 0.
     */
    public static long getServerTime() {
        long serverTime = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            serverTime = getLongSetting(account.getUid() + "_server_time");
        }

        return serverTime >= 0 ? serverTime : 0;
    }

    public static void setServerTime(long serverTime) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            putLongValue(account.getUid() + "_server_time", serverTime);
        }
    }

    /**
     * This is clamped to 0 the same way as getServerTime.
     */
    public static long getLastTime() {
        long lastTime = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            lastTime = getLongSetting(account.getUid() + "_lastTime");
        }

        return lastTime >= 0 ? lastTime : 0;
    }

    public static void setLastTime(long lastTime) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            putLongValue(account.getUid() + "_lastTime", lastTime);
        }
    }

    /**
     * Returns "" when the key builder yields null (a non-zero channelStatus with no account) or
     * when nothing is stored.
     */
    public static String getLastSendAccount(int type, int channelStatus) {
        String account = "";
        String key = getLastSendAccountKey(type, channelStatus);
        if (key != null) {
            account = getStringOrDefault(key, account);
        }

        return account;
    }

    /**
     * The write is skipped when the key is null, so a value for a non-zero status is dropped while
     * logged out.
     */
    public static void setLastSendAccount(int type, int channelStatus, String account) {
        String key = getLastSendAccountKey(type, channelStatus);
        if (key != null) {
            setStringSetting(key, account);
        }
    }

    public static String getAccountBind(int type) {
        String account = "";
        String key = getAccountBindKey(type);
        if (key != null) {
            account = getStringOrDefault(key, account);
        }

        return account;
    }

    public static void setAccountBind(int type, String account) {
        String key = getAccountBindKey(type);
        if (key != null) {
            setStringSetting(key, account);
        }
    }

    /**
     * Returns 0 when nothing is stored, since getIntOrDefault maps -1 to 0.
     */
    public static int getLastSendTime(int type, int channelStatus) {
        int time = 0;
        String key = getLastSendTimeKey(type, channelStatus);
        if (key != null)
            time = getIntOrDefault(key, 0);

        return time;
    }

    public static void setLastSendTime(int type, int channelStatus, int time) {
        String key = getLastSendTimeKey(type, channelStatus);
        if (key != null)
            setIntSetting(key, time);
    }

    /**
     * Unlike the other long getters there is no clamp here, so a missing key returns -1.
     */
    public static long getTimeBind(int type) {
        long time = 0;
        String key = getTimeBindKey(type);
        if (key != null)
            time = getLongSetting(key);

        return time;
    }

    public static void setTimeBind(int type, long time) {
        String key = getTimeBindKey(type);
        if (key != null)
            putLongValue(key, time);
    }

    /**
     * Global rather than per-account; defaults to 1 when unset.
     */
    public static int getLoginType() {
        return getIntOrDefault("login_type", 1);
    }

    public static void setLoginType(int loginType) {
        setIntSetting("login_type", loginType);
    }

    public static String getRegisterLastSendPhone() {
        return getStringOrDefault("registerLastSendPhoneKey", "");
    }

    /**
     * A null or empty number is ignored, so the previous phone number stays stored.
     */
    public static void setRegisterLastSendPhone(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            setStringSetting("registerLastSendPhoneKey", mobile);
        }
    }

    public static int getRegisterLastSendTime() {
        return getIntOrDefault("registerLastSendTimeKey", 0);
    }

    public static void setRegisterLastSendTime(int lastTime) {
        setIntSetting("registerLastSendTimeKey", lastTime);
    }

    /**
     * Global key; getLogoutFailUid reads 0 when it is unset or negative.
     */
    public static void setLogoutFailUid(int failUid) {
        setIntSetting("logout_fail_uid", failUid);
    }

    public static int getLogoutFailUid() {
        return getIntOrDefault("logout_fail_uid", 0);
    }

    /**
     * There is one value per selectTag per account. For example, uid 42 with tag 3 gives the key
     * "42_oldest_server_time_3".
     */
    public static int getOldestServerTime(int selectTag) {
        int pre = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            pre = getIntOrDefault(account.getUid() + "_oldest_server_time_" + selectTag, 0);
        }
        return pre >= 0 ? pre : 0;
    }

    /**
     * Keeps the smallest positive time seen. With 100 stored, a call with 150 returns early and a
     * call with 80 overwrites; a stored 0 (unset) accepts any value. A zero or negative serverTime
     * skips the check and is written whenever an account exists, which resets the slot.
     */
    public static void setOldestServerTime(int selectTag, int serverTime) {
        if (serverTime > 0) {
            int oldest = getOldestServerTime(selectTag);
            if (serverTime > oldest && oldest > 0) {
                return;
            }
        }

        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setIntSetting(account.getUid() + "_oldest_server_time_" + selectTag, serverTime);
        }
    }

    /**
     * Zero when logged out, unset, or negative.
     */
    public static int getPreTimeOfReceiverOfflineMsg() {
        int pre = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            pre = getIntOrDefault(
                    account.getUid() + "_pre_time_of_receiver_offline_msg", 0);
        }
        return pre >= 0 ? pre : 0;
    }

    public static void setPreTimeOfReceiverOfflineMsg(int pre) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setIntSetting(account.getUid() + "_pre_time_of_receiver_offline_msg", pre);
        }
    }

    /**
     * Requires a logged-in account, because getAccount() is dereferenced directly. The default of
     * -1 is returned when nothing is stored.
     */
    public static int getLatestSelectedGame() {
        Account account = AppContext.getInstance().getAccount();
        return getIntOrDefault(account.getUid() + "_latestSelectedGame", -1);
    }

    public static void setLatestSelectedGame(int gameType) {
        Account account = AppContext.getInstance().getAccount();
        setIntSetting(account.getUid() + "_latestSelectedGame", gameType);
    }

    /**
     * 获取未读贴吧消息的数量
     */
    public static int getUnreadTiebaMsgCount() {
        Account account = AppContext.getInstance().getAccount();
        // The uid comes after the prefix, so uid 42 gives "postsUnread_42". A missing or negative
        // count reads as 0. A logged-in account is required.
        String paramsString = "postsUnread_" + account.getUid();
        int count = getIntOrDefault(paramsString, 0);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "AppStoreSettings getUnreadTiebaMsgCount = " + count);
        }
        return count;
    }

    /**
     * 设置未读帖子消息的数量
     */
    public static void setUnreadTiebaMsgCount(int count) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "AppStoreSettings setUnreadTiebaMsgCount = " + count);
        }
        Account account = AppContext.getInstance().getAccount();
        String paramsString = "postsUnread_" + account.getUid();
        setIntSetting(paramsString, count);
    }

    public static String getGlLaunchTips() {
        return getStringOrDefault("gl_launch_tips", "");
    }

    public static void setGlLaunchTips(String glLaunchTips) {
        setStringSetting("gl_launch_tips", glLaunchTips);
    }

    /**
     * Global flag shared by all accounts; false until set.
     */
    public static boolean hasLogin() {
        return getBooleanOrDefault("hasLogin", false);
    }

    public static void setHasLogin(boolean hasLogin) {
        setBooleanSetting("hasLogin", hasLogin);
    }

    /**
     * Requires a logged-in account, because getAccount() is dereferenced directly.
     */
    public static void setEnterInviteCode(boolean enterInviteCode) {
        setBooleanSetting(AppContext.getInstance().getAccount().getUid() + "_enterInviteCode", enterInviteCode);
    }

    /**
     * Uses the same fallback key builder as the setter, so before login it reads the shared
     * "obtainedInviteCode" key.
     */
    public static boolean isObtainedInviteCode() {
        return getBooleanOrDefault(getObtainedInviteCodeKey(), false);
    }

    public static void setObtainedInviteCode(boolean obtainInviteCode) {
        setBooleanSetting(getObtainedInviteCodeKey(), obtainInviteCode);
    }

    public static void setVisitorEnterInviteCode(boolean visitorEnterInviteCode) {
        setBooleanSetting("visitorEnterInviteCode", visitorEnterInviteCode);
    }

    /**
     * Before login the code goes under the shared key; after login it goes under the uid-prefixed
     * one.
     */
    public static void setLatestInviteCode(String inviteCode) {
        setStringSetting(getLatestInviteCodeKey(), inviteCode);
    }

    public static String getLatestInviteCode() {
        return getStringOrDefault(getLatestInviteCodeKey(), "");
    }

    public static void setHasUnreadDownloads(boolean hasUnreadDownloads) {
        setBooleanSetting(AppContext.getInstance().getAccount().getUid() + "_hasUnreadDownloads",
                hasUnreadDownloads);
    }

    /**
     * Requires a logged-in account. Reads false when nothing is stored.
     */
    public static boolean hasUnreadDownloads() {
        return getBooleanOrDefault(AppContext.getInstance().getAccount().getUid() +
                "_hasUnreadDownloads", false);
    }

    /**
     * Global key rather than per-account.
     */
    public static void setHasPassword(boolean hasPassword) {
        setBooleanSetting("has_password", hasPassword);
    }

    public static boolean hasPassword() {
        return getBooleanOrDefault("has_password", false);
    }

    /**
     * True when nobody is logged in or the flag was never cleared. clearFirstDeleteGroupSession
     * stores false, so later calls return false for that account.
     */
    public static boolean isFirstDeleteGroupSession() {
        Account account = AppContext.getInstance().getAccount();
        return account == null || getBooleanOrDefault(account.getUid() + "_firstDeleteGroupSession", true);
    }

    public static void clearFirstDeleteGroupSession() {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            setBooleanSetting(account.getUid() + "_firstDeleteGroupSession", false);
        }
    }

    /**
     * Records an image id in the separate "SEND_IMAGE_ID" file. The id serves as the key suffix
     * and as the value, so hasNoSendImageId can test for non-empty text.
     */
    public static void setSendImageId(String imageId) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext, "SEND_IMAGE_ID");
        settingsStore.putString("SEND_IMAGE_ID_" + imageId, String.valueOf(imageId));
    }

    /**
     * True when the id was never recorded, because getString returns "" for absent keys.
     */
    public static boolean hasNoSendImageId(String imageId) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext, "SEND_IMAGE_ID");
        return TextUtils.isEmpty(settingsStore.getString("SEND_IMAGE_ID_" + imageId));
    }

    /**
     * The count lives alone in its own file, so clearWhisperGroupNotice can wipe it with clearAll
     * without touching any other setting.
     */
    public static void setWhisperGroupNotice(int count) {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext, "WHISPER_GROUP_NOTICE");
        settingsStore.putInt("WHISPER_GROUP_NOTICE", count);
    }

    public static void clearWhisperGroupNotice() {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext, "WHISPER_GROUP_NOTICE");
        settingsStore.clearAll();
    }

    /**
     * Returns -1, not 0, when no count has been stored or after clearing.
     */
    public static int getWhisperGroupNotice() {
        AppContext appContext = AppContext.getInstance();
        SettingsStore settingsStore = new SettingsStore(appContext, "WHISPER_GROUP_NOTICE");
        return settingsStore.getInt("WHISPER_GROUP_NOTICE");
    }
}
