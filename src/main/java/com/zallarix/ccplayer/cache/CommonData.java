/*
 * Per-account entry point that groups the friend, game, group, whisper, trends and text caches and
 * forwards almost every public call to one of them. getInstance keeps a single instance on the
 * current Account, so the same caches come back while that account is current. resetAll loads the
 * caches in a fixed order and clearAll empties most of them. Pin changes go from setTopAndSync
 * through updateTop, which changes cached users, friends, groups and unread info first, optionally
 * uploads, then writes the database in one transaction, moved off the main thread by
 * TopUpdateTask. Static helpers fill a session's top and disturb flags, falling back to the
 * database for users.
 */
package com.zallarix.ccplayer.cache;

import android.os.Looper;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew.ResultType;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.ccplayer.socket.protocol.friend.FriendManageProtocol;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonData {

    /**
     * The sub-caches are created with the instance and no shown code replaces them; only textCache
     * is null-checked, in ensureTextCache, lookupText and saveText, and clearAll empties the other
     * caches' contents rather than the fields.
     */
    private FriendCache friendCache = new FriendCache();
    private GameCache gameCache = new GameCache();
    private GroupCache groupCache = new GroupCache();
    private WhisperCache whisperCache = new WhisperCache();
    private TrendsCache trendsCache = new TrendsCache();
    private StringMapCache textCache = new StringMapCache();

    /**
     * Private so every instance comes from getInstance, which stores it on the current Account
     * when there is one.
     */
    private CommonData() {
    }

    /**
     * 游戏 需要加载的常规数据
     */
    private void refreshCommonData() {

        // Only the game cache is loaded here; resetAll calls this after groups and all members
        // have been reloaded.
        gameCache.loadAll();
    }

    private void resetTempData() {
        // Only the game cache is emptied; clearAll pairs this with the friend, group, user and
        // trends clears.
        gameCache.clear();
    }

    /**
     * 1V1->用户管理
     */
    private void clearUserCache() {
        // Calls initFriendData rather than emptying anything, so despite its name this reloads
        // friend data; resetAll runs it right after initUserData.
        friendCache.initFriendData();
    }

    private void clearFriendCache() {
        friendCache.clearAll();
    }

    private void clearGroupCache() {
        groupCache.clearAll();
    }

    /**
     * Creates the text cache if it is missing and then loads it; a load happens on every call, so
     * lookupText and saveText call this only when the field is null, while resetAll calls it
     * unconditionally to reload the texts.
     */
    private void ensureTextCache() {
        if (textCache == null) {
            textCache = new StringMapCache();
        }
        textCache.load();
    }


    /**
     * Returns the CommonData stored on the logged-in Account, creating and storing one on first
     * use. With no account each call builds a new, unattached instance: two such calls return two
     * different objects with separate caches, so anything written to the first is not seen through
     * the second.
     */
    public static CommonData getInstance() {
        CommonData commonData;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            commonData = account.getCommonData();
            if (commonData == null) {
                commonData = new CommonData();
                account.setCommonData(commonData);
            }
        } else {
            commonData = new CommonData();
        }
        return commonData;
    }

    /**
     * Copies the non-null values of a SparseArray into a new list in ascending key order; null or
     * empty input gives an empty list, never null. Example: keys 3 to a, 1 to b and 5 to null
     * yield [b, a].
     */
    public static <C> ArrayList<C> toList(SparseArray<C> array) {
        ArrayList<C> list;
        if (array != null && array.size() != 0) {
            list = new ArrayList<C>(array.size());
            for (int i = 0, N = array.size(); i < N; i++) {
                C item = array.valueAt(i);
                if (item != null)
                    list.add(item);
            }
        } else {
            list = new ArrayList<C>();
        }
        return list;
    }

    /**
     * Writes a pin change to the database in one transaction. sType 1 updates the user row, 2 the
     * group row, and any other value skips that step while still updating the session row's top
     * and index. Package-private so TopUpdateTask can call it; when no database is open nothing is
     * written.
     */
    void updateWhisperInTransaction(int sType, int rId, int top, int index) {
        if (DatabaseManager.getHelper().getDatabase() != null) {
            DatabaseManager.getHelper().getDatabase().beginTransaction();
            try {

                if (sType == 1) {
                    UserDao.updateTop(rId, top);
                } else if (sType == 2) {
                    GroupDao.updateTop(rId, top);
                }
                SessionDao.updateTopAndIndex(rId, top, index);

                // Reached only when both updates finished; an exception skips it, so the
                // endTransaction in finally closes the transaction without it being marked
                // successful.
                DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            } finally {
                DatabaseManager.getHelper().getDatabase().endTransaction();
            }
        }
    }

    /**
     * Applies a pin change in memory first, so readers of the cached user, good friend, group and
     * unread info see it at once, then persists it. isUpload sends the change to the server:
     * directly through FriendManageProtocol for users, through groupCache.setTop for groups.
     */
    private void updateTop(final int sType, int rId, int top, boolean isUpload, int index) {
        if (sType == 1) {
            User user = friendCache.getCachedUser(rId);
            if (user != null) {
                user.setTop(top);
            }
            GoodFriend goodFriend = getGoodFriendMap().get(rId);
            if (goodFriend != null) {
                goodFriend.setTop(top);
            }
            if (isUpload) {
                FriendManageProtocol.getInstance().setTop(rId, top);
            }
        } else if (sType == 2) {
            groupCache.setTop(rId, top, isUpload);
        }
        // The account's unread info for this peer, if any, also carries the top flag, so it is
        // changed too; this line expects an account to be present.
        WhisperPosInfo cachedPos = AppContext.getInstance().getAccount().getUnReadMsgCount(rId);
        if (cachedPos != null)
            cachedPos.top = top;
        // On the main thread the database write is handed to a background task; on any other
        // thread it runs inline and this call returns only after the transaction ends.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AppContext.getInstance().executeTask(new TopUpdateTask(this, sType, rId, top, index));
        } else {
            updateWhisperInTransaction(sType, rId, top, index);
        }

    }


    /**
     * Fills the top and disturb fields of a session from its peer. For sType 1 the user from
     * getUserById is preferred and UserDao is the fallback, whose row is not put into the cache;
     * if neither finds the user the fields keep their values. Any other sType is filled by the
     * group cache.
     */
    public static void fillTopAndDisturb(WhisperPos whisperPos) {
        if (whisperPos.sType == 1) {
            User user = getInstance().getUserById(whisperPos.rId);
            if (user == null) {
                user = UserDao.findByUid(whisperPos.rId);
            }
            if (user != null) {
                whisperPos.top = user.getTop();
                whisperPos.disturb = user.getChat();
            }
        } else {
            getInstance().groupCache.fillWhisperPos(whisperPos);
        }
    }

    /**
     * Returns the peer's disturb flag, found the same way as in fillTopAndDisturb: for sType 1 it
     * is 0 when neither the cache nor UserDao has the user. For other sType values the group cache
     * answers, with 0 passed alongside the id.
     */
    public static int getDisturbFlag(int sType, int rId) {
        int disturb = 0;
        if (sType == 1) {
            User user = getInstance().getUserById(rId);
            if (user == null) {
                user = UserDao.findByUid(rId);
            }
            if (user != null) {
                disturb = user.getChat();
            }
        } else {
            disturb = getInstance().groupCache.getChat(rId, 0);
        }
        return disturb;
    }


    public HashMap<Integer, ArrayList<TrendsComment>> getPendingComments() {
        return trendsCache.getPendingComments();
    }

    public ArrayList<TrendsFavor> getFavorCache() {
        return trendsCache.getFavorCache();
    }


    public ArrayList<TrendsFavor> getFavorList() {
        return trendsCache.getFavorList();
    }

    /**
     * True only when groups, users and good friends are all empty; new friends, games, whispers
     * and trends are not consulted.
     */
    public boolean isEmpty() {
        return groupCache.getAllGroupMap().size() == 0 && getUsers().size() == 0 &&
                getGoodFriendMap().size() == 0;
    }

    public boolean isAllGroupsEmpty() {
        return groupCache.isAllGroupsEmpty();
    }

    public boolean hasNoMembers() {
        return groupCache.hasNoMembers();
    }

    public void saveCommentCache() {
        trendsCache.saveCommentCache();
    }

    public void savePendingComments() {
        trendsCache.savePendingComments();
    }

    public void saveFavorCache() {
        trendsCache.saveFavorCache();

    }

    public void saveFavorList() {
        trendsCache.saveFavorList();

    }

    public void saveReadIds() {
        trendsCache.saveReadIds();

    }

    public void loadTrendsCounts() {
        trendsCache.loadCounts();
    }

    public int getTrendsCount() {
        return trendsCache.getTrendsNum();

    }

    public int getCommentCount() {
        return trendsCache.getCommentNum();

    }

    public int getFavorCount() {
        return trendsCache.getFavorNum();

    }

    public int getNoticeCount() {
        return trendsCache.getNoticeNum();

    }

    public int getMsgCount() {
        return trendsCache.getMsgNum();
    }

    public void saveTextCache() {
        if (textCache != null) {
            textCache.save();
        }
    }

    /**
     * Synchronous read through peekGame, unlike loadGame and loadGameAsync, which answer through a
     * callback.
     */
    public Game getGame(int rId) {
        return gameCache.peekGame(rId);
    }

    /**
     * The null check avoids reloading from storage on every lookup, since ensureTextCache loads
     * each time it runs.
     */
    public String lookupText(String key, String nestedKey) {
        if (textCache == null) {
            ensureTextCache();
        }
        return textCache.get(key, nestedKey);
    }

    public ArrayList<TrendsComment> filterComments(ArrayList<TrendsComment> refreshedList, int trendsId) {
        return trendsCache.getNewComments(refreshedList, trendsId);
    }

    public void setFriendGroup(int uid, int groupId) {
        friendCache.setFriendGroup(uid, groupId);
    }


    /**
     * Always uploads the change; setTopAndSync with isUpload false applies a pin change only
     * locally.
     */
    public void setTopAndNotify(int sType, int rId, int top) {
        setTopAndSync(sType, rId, top, true);
    }

    /**
     * Unpinning stores index 0; pinning takes one more than the highest index among the account's
     * sessions, and WhisperPosComparator puts pinned sessions with a higher index first, so the
     * newest pin sorts to the top. Example: indexes 0, 2 and 5 give 6.
     */
    public void setTopAndSync(int sType, int rId, int top, boolean isUpload) {
        int index = top == 0 ? 0 : getNextWhisperIndex();
        updateTop(sType, rId, top, isUpload, index);
    }


    public void setGroupMembers(int groupId, SparseArray<GroupMember> memberArray) {
        groupCache.saveMembers(groupId, memberArray);
    }

    public void loadGame(int roomId, ResultCallback<Game> delegate) {
        gameCache.requestGame(roomId, delegate);
    }

    public void setFriendResult(int uid, ResultType resultType) {
        friendCache.setResult(uid, resultType);
    }

    public void setFriendResults(int uid, ResultType resultType, ResultType readDetail) {
        friendCache.setResultAndRead(uid, resultType, readDetail);
    }


    public void setFriendName(int uid, String remark) {
        friendCache.setRemark(uid, remark);
    }

    public void updateNewFriendInfo(int uid, String nick, String icon) {
        friendCache.updateNewFriendInfo(uid, nick, icon);
    }


    public void addComments(int trendsId, ArrayList<TrendsComment> trendsComments) {
        trendsCache.addComments(trendsId, trendsComments);
    }

    public void saveMemberUsers(SparseArray<GroupMember> members, SparseArray<String> avatars) {
        friendCache.saveGroupMembers(members, avatars);
    }


    public void loadSeniorGroups(ResultCallback<SparseArray<Group>> callback) {
        groupCache.loadSeniorGroups(callback);
    }

    public void saveGame(Game game) {
        gameCache.putGame(game);
    }

    public void saveUser(User user) {
        friendCache.saveUser(user);
    }

    public void markAllRead(ResultType resultType) {
        friendCache.markAllRead(resultType);
    }

    public void saveFriend(FriendNew newFriend) {
        friendCache.addNewFriend(newFriend);
    }

    public void saveGoodFriend(GoodFriend friend) {
        friendCache.addGoodFriend(friend);
    }

    public void saveGroup(Group group) {
        groupCache.saveGroupAndCache(group);
    }

    public void saveGroupMember(GroupMember groupMember) {
        groupCache.saveMember(groupMember);
    }


    public void saveWhisper(Whisper whisper) {
        whisperCache.addWhisper(whisper);
    }

    public void saveWhisperPos(WhisperPos whisperPos) {
        whisperCache.putWhisperPos(whisperPos);
    }

    public void setCurrentChat(WhisperPos whisperPos, Whisper whisper) {
        whisperCache.setCurrent(whisperPos, whisper);
    }

    public void addComment(TrendsComment cachedComment, int trendsId) {
        trendsCache.addComment(cachedComment, trendsId);
    }

    public void addFavor(TrendsFavor trendsFavor) {
        trendsCache.addFavor(trendsFavor);
    }

    public void setGroupName(String name, int rId) {
        groupCache.setGroupName(name, rId);
    }

    /**
     * As in lookupText, the text cache is loaded only if the field was null; the put is kept in
     * memory until saveTextCache runs.
     */
    public void saveText(String key, String nestedKey, String value) {
        if (textCache == null) {
            ensureTextCache();
        }
        textCache.put(key, nestedKey, value);
    }

    public void loadGameIds(ArrayList<Integer> ids, ResultCallback<ArrayList<Integer>> callback) {
        gameCache.requestGames(ids, callback);
    }

    public void setTrendsCommentMap(HashMap<Integer, ArrayList<TrendsComment>> trendsCommentHashMap) {
        trendsCache.setCommentCache(trendsCommentHashMap);
    }

    public void saveGames(List<Game> games) {
        gameCache.saveGames(games);
    }

    public void sendSessionUpdate(boolean loadCurrent, boolean loadOffline, boolean sort) {
        whisperCache.sendUpdate(loadCurrent, loadOffline, sort);
    }


    public boolean removeFavor(ArrayList<TrendsFavor> mTrendsFavorItems) {
        return trendsCache.removeFavor(mTrendsFavorItems);
    }


    public int countFriendByType(ResultType resultType) {
        return friendCache.countRead(resultType);
    }

    public void resetAll() {
        // users from the database first (initUserData replaces a cache of 3 or fewer), then the
        // friends, whose load merges the system accounts into that cache
        initUserData();
        clearUserCache();
        // Groups are reloaded before all members are loaded, followed by games, read ids and the
        // text cache; nothing in this sequence touches the whisper cache.
        reloadGroups();
        loadAllMembers();
        refreshCommonData();
        trendsCache.loadReadIds();
        ensureTextCache();
    }


    public void loadGameAsync(int rId, ResultCallback<Game> callback) {
        gameCache.loadGame(rId, callback);
    }

    public void setFriendStatus(int uid, ResultType resultType) {
        friendCache.setReadDetail(uid, resultType);
    }

    public void addPendingComments(int trendsId, ArrayList<TrendsComment> mTrendsCommentItems) {
        trendsCache.addPendingComments(trendsId, mTrendsCommentItems);
    }

    public void cacheGroup(Group group) {
        groupCache.cacheGroup(group);
    }

    public void updateGroupMember(GroupMember groupMember) {
        groupCache.updateMember(groupMember);
    }


    public void setPendingComments(HashMap<Integer, ArrayList<TrendsComment>> trendsCommentHashMap) {
        trendsCache.setPendingComments(trendsCommentHashMap);
    }

    /**
     * Refills the account's own list in place rather than replacing it, so code holding that list
     * reference sees the new sessions; an empty argument leaves the list empty. Expects an account
     * to be present.
     */
    public void replaceWhisperPoses(List<WhisperPos> whisperPoses) {
        Account account = AppContext.getInstance().getAccount();
        List<WhisperPos> whisperPosList = account.getWhisperPoses();
        whisperPosList.clear();
        whisperPosList.addAll(whisperPoses);
    }

    public void setGroupIntro(String introduce, int rId) {
        groupCache.setIntro(introduce, rId);
    }

    public boolean removeComment(TrendsComment comment, int trendsId) {
        return trendsCache.removeComment(comment, trendsId);
    }

    public void addFavorToList(TrendsFavor trendsFavor) {
        trendsCache.addFavorToList(trendsFavor);
    }

    public void loadUsers(ArrayList<Integer> uidList, ResultCallback<SparseArray<User>> callback) {
        friendCache.loadUsers(uidList, callback);
    }

    public Game getGameByRoomId(int id) {
        return gameCache.findGameByRoomId(id);
    }

    public void updateFriendStatus(int uid, int chat) {
        friendCache.setChat(uid, chat);
    }

    public void removeFriend(int uid) {
        friendCache.removeGoodFriend(uid);
    }

    public void loadTrendsCaches() {
        trendsCache.loadAll();
    }

    public void updateGroup(Group group) {
        groupCache.updateGroup(group);
    }

    public void updateMemberType(GroupMember groupMember) {
        groupCache.updateMemberType(groupMember);
    }


    public void putTrendsComments(HashMap<Integer, ArrayList<TrendsComment>> trendsCommentHashMap) {
        trendsCache.mergeComments(trendsCommentHashMap);
    }

    public int getFriendCount(ResultType resultType) {
        return friendCache.countUnresult(resultType);
    }

    public void setGroupIcon(String iconUrl, int rId) {
        groupCache.setIcon(iconUrl, rId);
    }

    public void addPendingComment(TrendsComment comment, int trendsId) {
        trendsCache.addPendingComment(comment, trendsId);
    }

    public void loadFriend(int uid, ResultCallback<GoodFriend> callback) {
        friendCache.loadGoodFriend(uid, callback);
    }


    public void setGroupType(int type, int groupId) {
        groupCache.setGroupType(type, groupId);
    }

    public User getUser(int uid) {
        return friendCache.getUser(uid);
    }

    public void initUserData() {
        friendCache.initUserData();
    }

    public void updateMemberNick(GroupMember groupMember) {
        groupCache.updateMemberNick(groupMember);
    }

    public boolean removePendingComment(TrendsComment comment, int trendsId) {
        return trendsCache.removePendingComment(comment, trendsId);
    }

    /**
     * Two-outcome callback used by the loaders; a failure carries a code and a message instead of
     * a result.
     */
    public interface ResultCallback<T> {

        void onSuccess(T result);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * A callback that takes only the data; it gets null when the data could not be had.
     */
    public interface OnDataListener<T> {
        void onDataBack(T data);
    }

    /**
     * Adapts an OnDataListener to a ResultCallback; the error code and message are dropped and the
     * listener receives null, so it cannot tell a failure from a successful null result.
     */
    private static <T> ResultCallback<T> toResultCallback(final OnDataListener<T> listener) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                listener.onDataBack(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onDataBack(null);
            }
        };
    }

    /**
     * Same as the ResultCallback form, with a failure reported to the listener as null.
     */
    public void loadGameAsync(int rId, OnDataListener<Game> listener) {
        loadGameAsync(rId, toResultCallback(listener));
    }

    public void loadGroup(int groupId, OnDataListener<Group> listener) {
        loadGroup(groupId, toResultCallback(listener));
    }

    /**
     * The group's members as a list: the cached ones at once, then refreshed from the server.
     */
    public void loadGroupMembers(int groupId, final OnDataListener<ArrayList<GroupMember>> listener) {
        // A failure reaches the listener as null, while a successful null or empty result becomes
        // an empty list through toList.
        loadMembers(groupId, new ResultCallback<SparseArray<GroupMember>>() {
            @Override
            public void onSuccess(SparseArray<GroupMember> result) {
                listener.onDataBack(toList(result));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onDataBack(null);
            }
        });
    }


    public void searchGroups(int rIdKey, ResultCallback<List<ISearchItemModel>> resultCallback) {
        groupCache.searchGroups(rIdKey, resultCallback);
    }

    /**
     * Forwards to the same groupCache.setGroupType call as setGroupType.
     */
    public void setGroupState(int type, int groupId) {
        groupCache.setGroupType(type, groupId);
    }

    /**
     * Empties friend, game, group, user and trends data; whispers are left for clearWhispers and
     * the text cache is kept.
     */
    public void clearAll() {
        clearFriendCache();
        resetTempData();
        clearGroupCache();
        friendCache.clearUsers();
        trendsCache.clearAll();
    }

    public void removeNewFriend(int uid) {
        friendCache.removeNewFriend(uid);
    }


    public void loadGroup(int groupId, ResultCallback<Group> callback) {
        groupCache.requestGroup(groupId, callback);
    }

    public void setGroupCount(int count, int groupId) {
        groupCache.setTotal(count, groupId);
    }

    public void updateMemberLastTime(GroupMember groupMember) {
        groupCache.updateMemberLastTime(groupMember);
    }

    public void reloadGroups() {
        groupCache.reload();
    }

    public FriendNew getNewFriend(int uid) {
        return friendCache.getNewFriend(uid);
    }

    public void loadGroupById(int rId, final ResultCallback<Group> callback) {
        groupCache.requestGroupDetail(rId, callback);
    }

    public void setGroupChat(int groupId, int chat) {
        groupCache.setChat(groupId, chat);
    }

    public void updateMemberStamp(GroupMember groupMember) {
        groupCache.updateMemberStamp(groupMember);
    }

    public void loadAllMembers() {
        groupCache.loadAllMembers();
    }

    public void deleteMember(GroupMember groupMember) {
        groupCache.deleteMember(groupMember);
    }


    public void removeGroup(int gId) {
        groupCache.removeGroup(gId);
    }

    public void loadMembers(int mGroupId, ResultCallback<SparseArray<GroupMember>> callback) {
        groupCache.refreshMembers(mGroupId, callback);
    }


    public void setGroupHold(int groupId, int hold) {
        groupCache.setHold(groupId, hold);
    }

    public List<IContactsItemModel> getContacts() {
        return friendCache.getContactsItems();
    }

    public void refreshGroupTotal(int groupId) {
        groupCache.refreshTotal(groupId);
    }

    public void loadMembersMap(int frId, ResultCallback<SparseArray<GroupMember>> callback) {
        groupCache.requestMembers(frId, callback);
    }

    public void setGroupOwner(int groupId, int owner) {
        groupCache.setOwner(groupId, owner);
    }

    public ArrayList<GoodFriend> getGoodFriends() {
        return friendCache.getGoodFriendList();
    }

    public void markGroupDeleted(int groupId) {
        groupCache.markGroupDeleted(groupId);
    }




    public GroupMember getGroupMember(int groupId, int rId) {
        return groupCache.getMember(groupId, rId);
    }

    public ArrayList<FriendNew> getNewFriends() {
        return friendCache.getNewFriends();
    }

    public Group getGroup(int gId) {
        return groupCache.getGroup(gId);
    }


    public void clearNewFriends() {
        friendCache.clearNewFriends();
    }

    public Group getGroupOf(int frId) {
        return groupCache.peekGroup(frId);
    }

    public ArrayList<FriendNew> getTopNewFriends() {
        return friendCache.getTopNewFriends();
    }

    /**
     * The argument is used as the key into the arrays from getMemberLists; SparseArray.get gives
     * null when that key has no list.
     */
    public ArrayList<GroupMember> getGroupMembers(int sType) {
        return getMemberLists().get(sType);
    }

    public ArrayList<Group> getOrdinaryGroups() {
        return groupCache.getOrdinaryGroups();
    }

    public SparseArray<GroupMember> getMemberMap(int groupId) {
        return groupCache.getMemberArray(groupId);
    }

    public ArrayList<Group> getSeniorGroupList() {
        return groupCache.getSeniorGroupList();
    }

    /**
     * Looks up through friendCache.getCachedUser; fillTopAndDisturb and getDisturbFlag fall back
     * to UserDao when this returns null.
     */
    public User getUserById(int uid) {
        return friendCache.getCachedUser(uid);
    }

    public SparseArray<Group> getSeniorGroupMap() {
        return groupCache.getSeniorGroupMap();
    }



    public TrendsFavor getFavor(int trendsId) {
        return trendsCache.findFavor(trendsId);
    }

    public ArrayList<Group> getGameGroupList() {
        return groupCache.getGameGroupList();
    }

    public boolean hasReadId(int id) {
        return trendsCache.hasReadId(id);
    }


    public ArrayList<Group> getAllGroupList() {
        return groupCache.getAllGroupList();
    }

    public void markIdRead(int id) {
        trendsCache.markIdRead(id);
    }

    public SparseArray<ArrayList<GroupMember>> getMemberLists() {
        return groupCache.getMembersByGroup();
    }

    public void setTrendsCount(int count) {
        trendsCache.setTrendsNum(count);
    }



    public SparseArray<ArrayList<Whisper>> getWhispers() {
        return whisperCache.getWhisperMap();
    }

    public void setCommentCount(int count) {
        trendsCache.setCommentNum(count);
    }

    public void clearWhispers() {
        whisperCache.reset();
    }

    public void setFavorCount(int count) {
        trendsCache.setFavorNum(count);
    }

    public SparseArray<User> getUsers() {
        return friendCache.getUserCache();
    }

    public void setNoticeCount(int count) {
        trendsCache.setNoticeNum(count);
    }

    public SparseArray<GoodFriend> getGoodFriendMap() {
        return friendCache.getGoodFriends();
    }

    public void setMsgCount(int count) {
        trendsCache.setMsgNum(count);
    }

    /**
     * Scans every session of the account for the highest index and adds one, so an empty list
     * gives 1 and negative indexes count as 0. Expects an account to be present.
     */
    public int getNextWhisperIndex() {
        List<WhisperPos> whisperPosItems = AppContext.getInstance().getAccount().getWhisperPoses();
        int index = 0;
        for (int i = 0, N = whisperPosItems.size(); i < N; i++) {
            WhisperPos whisperPos = whisperPosItems.get(i);
            index = whisperPos.index > index ? whisperPos.index : index;
        }
        return index + 1;
    }

    /**
     * Counts sessions from the start of the list up to the first unpinned one, which equals the
     * number of leading pinned sessions once the list is sorted with pinned first. Example: tops
     * 1, 1, 0, 1 give 2; an all-pinned or empty list gives its size.
     */
    public int getFirstNonTopIndex() {
        List<WhisperPos> whisperPosItems = AppContext.getInstance().getAccount().getWhisperPoses();
        int i = 0;
        while (i < whisperPosItems.size()) {
            WhisperPos whisperPos = whisperPosItems.get(i);
            if (whisperPos.top == 0) {
                break;
            }
            i++;
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "last top index = " + i);
        }
        return i;
    }


    public SparseArray<SparseArray<GroupMember>> getGroupMemberMap() {
        return groupCache.getMemberMap();
    }

    public HashMap<Integer, ArrayList<TrendsComment>> getTrendsCommentMap() {
        return trendsCache.getCommentCache();
    }


}
