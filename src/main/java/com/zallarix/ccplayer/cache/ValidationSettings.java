package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.dao.TableConfigDao;
import android.text.TextUtils;

public class ValidationSettings {
    /**
     * 好友验证
     */
    public static int getAddFriendValidate() {
        // When TextUtils.isEmpty holds for the stored text, the result is -1. Otherwise the text goes to
        // Integer.valueOf, which throws NumberFormatException for non-numeric text. The value is
        // read from the table twice.
        return TextUtils.isEmpty(TableConfigDao.getValue("add_friend_validate")) ? -1
                : Integer.valueOf(TableConfigDao.getValue("add_friend_validate"));
    }

    public static void setAddFriendValidate(int addValidate) {
        TableConfigDao.saveValue("add_friend_validate", String.valueOf(addValidate));
    }

    /**
     * 被封信息
     */
    public static void setCurrUserBanInfo(String reason) {
        // A null reason is stored as empty text, which reads back as null.
        TableConfigDao.saveValue("curr_user_ban_info", reason == null ? "" : reason);
    }

    public static int getCircleValidate() {
        return TextUtils.isEmpty(TableConfigDao.getValue("circle_validate")) ? -1
                : Integer.valueOf(TableConfigDao.getValue("circle_validate"));
    }

    public static void setCircleValidate(int circleValidate) {
        TableConfigDao.saveValue("circle_validate", String.valueOf(circleValidate));
    }

    public static int getCurrUserBan() {
        // Same pattern as getAddFriendValidate, but with 0 as the fallback.
        return TextUtils.isEmpty(TableConfigDao.getValue("curr_user_ban")) ? 0
                : Integer.valueOf(TableConfigDao.getValue("curr_user_ban"));
    }

    public static void setCurrUserBan(int isBan) {
        TableConfigDao.saveValue("curr_user_ban", String.valueOf(isBan));
    }

    public static String getCurrUserBanInfo() {
        return TextUtils.isEmpty(TableConfigDao.getValue("curr_user_ban_info")) ? null
                : TableConfigDao.getValue("curr_user_ban_info");
    }
}
