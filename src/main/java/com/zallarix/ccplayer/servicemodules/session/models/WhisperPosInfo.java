package com.zallarix.ccplayer.servicemodules.session.models;

import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;

/**
 * What the server tells about a session before its messages arrive: unread count, top and
 * disturb. Kept per session id on the account (Account.getUnreadCounts); isSaved marks the unread
 * count as taken into the session list.
 */
public class WhisperPosInfo {
    public int sessionType = 1;
    public int top;
    public int disturb;
    public int unReadMsgCount;
    public boolean isSaved;

    private static WhisperPosInfo obtain(int rId) {
        Account account = AppContext.getInstance().getAccount();
        if (account == null) {
            return new WhisperPosInfo();
        }
        SparseArray<WhisperPosInfo> infos = account.getUnreadCounts();
        WhisperPosInfo info = infos.get(rId);
        if (info == null) {
            info = new WhisperPosInfo();
            infos.put(rId, info);
        }
        return info;
    }

    /**
     * Keeps the disturb and top flags of a session; its type stays as known (a friend's by default).
     */
    public static void saveDisturbTop(int rId, int disturb, int top) {
        WhisperPosInfo info = obtain(rId);
        info.disturb = disturb;
        info.top = top;
    }

    public static void saveDisturbTop(int rId, int sessionType, int disturb, int top) {
        WhisperPosInfo info = obtain(rId);
        info.sessionType = sessionType;
        info.disturb = disturb;
        info.top = top;
    }

    /**
     * Keeps a session's offline unread count, to be taken into the list once.
     */
    public static void saveUnreadMsgCount(int rId, int count) {
        WhisperPosInfo info = obtain(rId);
        info.unReadMsgCount = count;
        info.isSaved = false;
    }
}
