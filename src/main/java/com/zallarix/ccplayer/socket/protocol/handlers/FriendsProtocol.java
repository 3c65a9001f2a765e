/*
 * Receives the friend list in stages chosen by a one-byte sub-id and keeps the results in this
 * singleton. Sub-id 2 appends friend groups. Sub-id 3 records which group each friend uid belongs
 * to. Sub-id 10 syncs each user's remark, do-not-disturb and pin values. Sub-id 100 copies those
 * user values onto the collected friends and stores the friend version. Sub-id 100 reads the users
 * map that sub-id 10 assigns, so that order matters. clearCache writes groups and friends through
 * their DAOs and then empties both collections.
 */
package com.zallarix.ccplayer.socket.protocol.handlers;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.FriendGroupDao;
import com.zallarix.ccplayer.servicemodules.dao.GoodFriendDao;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.DbFriendGroup;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.ccplayer.socket.core.NodeServer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;
import com.zallarix.util.stats.PerfStats;

import java.util.ArrayList;
import java.util.List;

public class FriendsProtocol extends Protocol {

    public static  int  protocolId = 625;

    private static FriendsProtocol instance ;

    /**
     * Created on the first packet that carries groups and appended to by each later one, so groups
     * accumulate until clearCache empties the list.
     */
    private List<DbFriendGroup> friendGroups;

    /**
     * Friends keyed by uid. A uid seen again replaces its earlier entry, so a friend listed under
     * two groups keeps only the gid of the later packet.
     */
    private SparseArray<GoodFriend> goodFriends;

    /**
     * Holds the map object returned by CommonData, so every put and reset in sub-id 10 acts on
     * that shared map.
     */
    public SparseArray<User> users;

    private FriendsProtocol(int protocolId) {
        super(protocolId);
    }

    public static FriendsProtocol getInstance(){
        if (instance==null){
            instance = new FriendsProtocol(protocolId);
        }
        return instance;
    }

    /**
     * The DAO saves run even when a collection is still null, and the clears run only when it
     * exists. The singleton therefore keeps emptied collections rather than dropping them.
     */
    public static void clearCache() {
        List<DbFriendGroup> friendGroups = getInstance().friendGroups;
        FriendGroupDao.saveAll(friendGroups);
        if (friendGroups != null) {
            friendGroups.clear();
        }

        SparseArray<GoodFriend> goodFriends = getInstance().goodFriends;
        GoodFriendDao.saveAll(goodFriends);

        if (goodFriends != null) {
            goodFriends.clear();
        }
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        final byte subId = buffer.getByte();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "NsFriendsProtocol 开始接收好友信息 subId= " + subId);
        }
        int groupCount, gid, count;
        String name;

        switch (subId) {
            case 1:
                // Sub-id 1 carries one byte that is read and not used.
                buffer.getByte();
                break;
            case 2: // 分组
                // The count is read as a signed byte, so a value of zero or below skips the loop
                // entirely.
                groupCount = buffer.getByte();
                if (groupCount > 0 && friendGroups == null) {
                    friendGroups = new ArrayList<>(10);
                }

                for (int i = 0; i < groupCount; i++) {
                    gid = buffer.getShort();
                    name = buffer.getUtf8String();
                    byte type = buffer.getByte();
                    DbFriendGroup friendGroup = new DbFriendGroup(gid, name, type);
                    friendGroups.add(friendGroup);
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", "NsFriendsProtocol-2 : " + groupCount + " type : " + type + " gid : " + gid + " name: " + name);
                    }
                }

                break;
            case 3: // 分组好友
                gid = buffer.getShort();
                count = buffer.getShort();

                if (count != 0) {

                    if (goodFriends == null)
                        goodFriends = new SparseArray<>(20);

                    int uid;
                    // Stored friends are loaded once per packet. A known uid reuses its stored
                    // record with only uid and gid overwritten, and an unknown uid gets a fresh
                    // GoodFriend.
                    SparseArray<GoodFriend> gFriends = GoodFriendDao.getAll();
                    for (int i = 0; i < count; i++) {
                        uid = buffer.getInt();

                        // uid 10001 is skipped here and in sub-id 10, so it never enters the
                        // friend map or the users map.
                        if (uid == 10001) {
                            continue;
                        }

                        GoodFriend friend = gFriends.get(uid);
                        if (friend == null) {
                            friend = new GoodFriend();
                        }

                        friend.setUid(uid);
                        friend.setGid(gid);
                        goodFriends.put(uid, friend);
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("HomeActivity", "NsFriendsProtocol-3 : " + count + " uid : " + uid + " 分组id: " + gid);
                        }
                    }
                }
                break;
            case 10: // 同步好友备注
                count = buffer.getShort();
                users = CommonData.getInstance().getUsers();

                if (count != 0) {

                    SparseArray<User> usersWH = UserDao.loadAll();
                    int uid = -1;

                    // Collects every uid in this packet so the pass after the loop can find users
                    // the server no longer lists.
                    SparseIntArray uidsFromServer = new SparseIntArray(count);

                    for (int i = 0; i < count; i++) {
                        uid = buffer.getInt();

                        uidsFromServer.put(uid, uid);

                        // All three fields are read before the 10001 check, which keeps the buffer
                        // positioned at the next record even when this one is skipped.
                        int chatHold = buffer.getShort();
                        name = buffer.getUtf8String();
                        int top = buffer.getInt();
                        if (uid == 10001) {
                            continue;
                        }

                        User user = usersWH.get(uid);
                        if (user == null) {
                            user = new User();
                        }

                        user.setUid(uid);
                        user.setUserRemark(name);
                        user.setChat(chatHold);
                        user.setTop(top);

                        users.put(uid, user);
                        WhisperPosInfo.saveDisturbTop(uid, chatHold, top);

                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("HomeActivity", "NsFriendsProtocol-10 : " + count + " uid : " + uid + " top : " + top + " disturb : " + chatHold + " remark : " + name);
                        }
                    }

                    // Any user in the map whose uid was not in this packet has its pin, disturb
                    // flag and remark cleared and saved as zero. For example, if the map holds
                    // uids 5 and 7 and the packet lists only 5, user 7 is reset. uid 10001 is
                    // recorded before being skipped, so it is never reset.
                    int size = users.size();

                    for (int i = 0; i < size; i++) {

                        User u = users.valueAt(i);

                        if (u != null && uidsFromServer.get(u.getUid()) == 0 ) {

                            u.setTop(0);
                            u.setChat(0);
                            u.setUserRemark("");
                            WhisperPosInfo.saveDisturbTop(u.getUid(), 0, 0);
                        }
                    }
                }
                break;
            case 100: // 好友同步完成
                // Copies remark, disturb and pin from the users map onto each collected friend. A
                // friend with no matching user keeps whatever values it already had.
                if (goodFriends != null) {

                    int size = goodFriends.size();

                    for (int i = 0; i < size; i++) {

                        GoodFriend goodFriend = goodFriends.valueAt(i);

                        if (goodFriend != null) {

                            User user = users.get(goodFriend.getUid());

                            if (user != null) {

                                goodFriend.setUserRemark(user.getUserRemark());
                                goodFriend.setChat(user.getChat());
                                goodFriend.setTop(user.getTop());
                            }
                        }
                    }
                }

                // The trailing int is stored as the friend version.
                int num = buffer.getInt();

                AppSettings.setFriendVersion(num);

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", "NsFriendProtocol friendVersion = " + num);

                    // Debug builds only: measures the time since NodeServer.lastConnectTime, then
                    // resets that mark so the next handler measures from here, and records the
                    // span in PerfStats under id 0.
                    final long shortMillis = System.currentTimeMillis() - NodeServer.lastConnectTime;

                    if (AppLogger.isLogEnabled()) {

                        AppLogger.logInfo("HomeActivity", "NsFriendsProtocol 接收好友信息结束 耗时 ：" + shortMillis);
                    }

                    NodeServer.lastConnectTime = System.currentTimeMillis();

                    PerfStats.getInstance().record(0, shortMillis);
                }

                break;
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        return false;
    }

    /**
     * Creates an empty map with capacity 10 on first call, so callers never receive null.
     */
    public SparseArray<User> getUsers() {
        if (users == null) {
            users = new SparseArray<>(10);
        }

        return users;
    }

    /**
     * Same lazy creation as getUsers, for the friend map that clearCache later saves and clears.
     */
    public SparseArray<GoodFriend> getGoodFriends() {
        if (goodFriends == null) {
            goodFriends = new SparseArray<>(10);
        }

        return goodFriends;
    }
}
