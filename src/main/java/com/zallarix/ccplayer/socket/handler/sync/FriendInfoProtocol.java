/*
 * Merges a JSON array of friend profiles into the user and good-friend maps owned by
 * FriendsProtocol, filling gaps from users loaded through UserDao. An empty array instead carries
 * a trailing int that becomes the last-connect time. The maps stay in memory until clearCaches
 * saves and empties them, which SyncFinishProtocol calls when sync ends.
 */
package com.zallarix.ccplayer.socket.handler.sync;

import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.dao.GoodFriendDao;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.ccplayer.socket.core.NodeServer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.protocol.handlers.FriendsProtocol;
import com.zallarix.util.AppLogger;
import com.zallarix.util.stats.PerfStats;

import org.json.JSONArray;

/**
 * Receives friend profiles during login sync and merges them into the shared user and friend
 * caches. It only receives: fillBuffer returns false. One lazily created instance is shared
 * through getInstance.
 */
public class FriendInfoProtocol extends Protocol {

    private FriendInfoProtocol(int protocolId) {
        super(protocolId);
    }

    public static int protocolId = 0x233;

    private static FriendInfoProtocol instance;

    public static FriendInfoProtocol getInstance() {
        if (instance == null)
            instance = new FriendInfoProtocol(protocolId);
        return instance;
    }

    @Override
    public void parseResponse(ReceiveBuffer receiveBuffer) {
        // handleFriendList may read one more int after this string, so the read order must match
        // the packet.
        String content = receiveBuffer.getUtf8String();
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("HomeActivity", "用户详情 接收好友信息");
        handleFriendList(content, receiveBuffer);
    }

    /**
     * Each entry is an array read by position: 0 uid, 2 nickname, 3 manifesto, 5 avatar, 6 sex, 7
     * number, 8 vip; positions 1 and 4 are unused, and missing values fall back to 0 or an empty
     * string.
     */
    private static void handleFriendList(String response, ReceiveBuffer receiveBuffer) {
        try {
            JSONArray ja = new JSONArray(response);
            int length = ja.length();
            SparseArray<User> users = FriendsProtocol.getInstance().getUsers();
            if (length > 0) {
                User user;
                SparseArray<User> dbUsers = UserDao.loadAll();
                SparseArray<GoodFriend> friends = FriendsProtocol.getInstance().getGoodFriends();
                for (int i = 0; i < length; i++) {
                    JSONArray data = ja.optJSONArray(i);
                    int uid = data.optInt(0);
                    // Entries with uid 10001 are neither cached nor turned into friends.
                    if (uid == 10001) {
                        continue;
                    }
                    // Lookup order is memory cache, then database, then a new User, so fields this
                    // packet does not set keep their earlier values.
                    user = users.get(uid);
                    if (user == null) {
                        user = dbUsers.get(uid);
                    }
                    if (user == null) {
                        user = new User();
                    }
                    user.setUid(uid);
                    user.setNickname(data.optString(2));
                    user.setManifesto(data.optString(3));
                    user.setAvatar(data.optString(5));
                    user.setSex(data.optInt(6));
                    user.setNumber(data.optString(7));
                    try {
                        user.setVip(data.optInt(8));
                    } catch (Exception e) {
                        if (AppLogger.isLogEnabled())
                            AppLogger.logWarnWithTrace("HomeActivity", e);
                    }

                    // With no whisper info for the uid, the user's top and chat values are left
                    // unchanged.
                    WhisperPosInfo whisperPosInfo = AppContext.getInstance().getAccount().getUnReadMsgCount(user.getUid());
                    if (whisperPosInfo != null) {
                        user.setTop(whisperPosInfo.top);
                        user.setChat(whisperPosInfo.disturb);
                    }
                    users.put(uid, user);

                    GoodFriend friend = friends.get(uid);
                    // Only system users get a new friend record, placed in group 500; other users
                    // without one get no record here.
                    if (friend == null && user.isSystemUser()) {
                        friend = new GoodFriend(user);
                        friend.setGid(500);
                        friends.put(uid, friend);
                    }
                    if (friend != null) {
                        friend.initGoodFriend(user);
                    }
                    if (AppLogger.isDebugEnabled())
                        AppLogger.logDebug("HomeActivity", "用户详情 uid ：" + user.getUid() + " name : " + user.getUserName() + " top : " + user.getTop() + " nick = " + user.getNickname() + " displayName = " + user.getUserName());
                }
            } else {
                // The time int follows the JSON only when the array is empty; it goes to both the
                // account and saved settings.
                int time = receiveBuffer.getInt();
                AppContext.getInstance().getAccount().setLastCntTime(time);
                AppSettings.setLastTime(time);
            }
            if (AppLogger.isDebugEnabled()) {
                // Runs only with debug logging on; resetting lastConnectTime makes the next sync
                // step log just its own duration.
                long buf = (System.currentTimeMillis() - NodeServer.lastConnectTime);
                AppLogger.logDebug("HomeActivity", "用户详情 接收好友信息结束 数量 ：" + users.size() + " 耗时 : " + buf);
                PerfStats.getInstance().record(2, buf);
                NodeServer.lastConnectTime = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled())
                AppLogger.logWarnWithTrace("HomeActivity", e);
        }


    }

    @Override
    public boolean fillBuffer(SendBuffer sendBuffer) {
        return false;
    }

    /**
     * Each map is saved before being cleared, since clearing first would save an empty map; the
     * null checks come only after saveAll has run.
     */
    public static void clearCaches() {
        SparseArray<User> users = FriendsProtocol.getInstance().getUsers();
        UserDao.saveAll(users);
        if (users != null) users.clear();
        SparseArray<GoodFriend> friends = FriendsProtocol.getInstance().getGoodFriends();
        GoodFriendDao.saveAll(friends);
        if (friends != null) friends.clear();
    }


}
