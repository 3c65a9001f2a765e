/*
 * Keeps in-memory SparseArrays of users, good friends, friend groups and new-friend entries, and
 * most mutators also write the matching DAO. initFriendData and initUserData fill these arrays
 * from the DAOs. After that, reads check memory first, and getUser and loadGoodFriend fall back to
 * the DAO on a miss. Results that callers wait for arrive through ResultCallback: the callback
 * runs at once when already on the main looper, and otherwise it is posted with TaskManager.runUI
 * or handed to tasks given to AppContext.executeTask. New-friend lists are sorted newest first by
 * update time.
 */
package com.zallarix.ccplayer.cache;

import android.os.Looper;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData.ResultCallback;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.dao.FriendGroupDao;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewDao;
import com.zallarix.ccplayer.servicemodules.dao.GoodFriendDao;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.DbFriendGroup;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew.ResultType;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FriendCache {
    /**
     * Keyed by uid. setUserCache and initUserData can swap in a whole array loaded by UserDao.
     */
    private SparseArray<User> userCache = new SparseArray();
    //good friends
    private SparseArray<GoodFriend> goodFriends = new SparseArray();
    /**
     * Filled only by initFriendData. setFriendGroup reads a group's gid from here by group id.
     */
    private SparseArray<DbFriendGroup> friendGroups = new SparseArray<>();
    /**
     * addNewFriend keys entries by uid. Their read, result and read_detail fields are compared
     * against ResultType values.
     */
    private SparseArray<FriendNew> newFriends = new SparseArray();
    private FriendNewComparator newFriendComparator = new FriendNewComparator();

    FriendCache() {
    }

    /**
     * Replaces the reference, not the contents, so callers already holding the old array from
     * getUserCache keep seeing it.
     */
    private void setUserCache(SparseArray<User> userCache) {
        this.userCache = userCache;
    }


    /**
     * Looper.myLooper equals the main looper only on the main thread, where onSuccess is called
     * directly. On any other thread the call is wrapped in a FriendDeliverTask for
     * TaskManager.runUI.
     */
    void deliverGoodFriend(final GoodFriend friend, final ResultCallback<GoodFriend> callback) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            callback.onSuccess(friend);
        } else {
            TaskManager.runUI(new FriendDeliverTask(this, callback, friend));
        }
    }

    /**
     * Collects non-null entries whose read equals ResultType.NO, in SparseArray key order.
     */
    private ArrayList<FriendNew> getUnreadNewFriends() {
        ArrayList<FriendNew> unread = new ArrayList();

        for (int i = 0; i < this.newFriends.size(); ++i) {
            FriendNew friendNew = this.newFriends.valueAt(i);
            if (friendNew != null && friendNew.read == FriendNew.ResultType.NO.getValue()) {
                unread.add(friendNew);
            }
        }

        return unread;
    }

    ArrayList<FriendNew> getNewFriends() {
        ArrayList<FriendNew> list = CommonData.toList(this.newFriends);
        Collections.sort(list, this.newFriendComparator);
        return list;
    }

    /**
     * The DAO row is deleted only when the uid is held in memory, so an entry known only to the
     * database is left there.
     */
    void removeNewFriend(int uid) {
        if (this.newFriends.get(uid) != null) {
            this.newFriends.remove(uid);
            FriendNewDao.deleteByUid(uid);
        }

    }

    /**
     * When the friend is cached, its gid is taken from the friendGroups entry for groupId, and the
     * friend is then dropped from goodFriends, so a later loadGoodFriend reads it from the DAO.
     * The DAO group update runs whether or not the friend was cached.
     */
    void setFriendGroup(int uid, int groupId) {
        GoodFriend friend = this.goodFriends.get(uid);
        if (friend != null) {
            friend.setGid(friendGroups.get(groupId).gid);
            this.goodFriends.remove(uid);
        }

        GoodFriendDao.updateGroup(uid, groupId);
    }

    /**
     * A cached friend is delivered directly. On the main looper a FriendLoadTask is given to
     * AppContext.executeTask instead of reading the DAO. On any other thread GoodFriendDao is read
     * inline. A DAO result is not put back into goodFriends here.
     */
    void loadGoodFriend(final int uid, final ResultCallback<GoodFriend> callback) {
        GoodFriend friend = this.goodFriends.get(uid);
        if (friend != null) {
            this.deliverGoodFriend(friend, callback);
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            AppContext.getInstance().executeTask(new FriendLoadTask(this, uid, callback));
        } else {
            this.deliverGoodFriend(GoodFriendDao.getByUid(uid), callback);
        }
    }

    /**
     * Memory and DAO change only when the uid has an in-memory entry. setResultAndRead,
     * updateNewFriendInfo and setReadDetail follow the same rule.
     */
    void setResult(int uid, ResultType type) {
        FriendNew friendNew = this.newFriends.get(uid);
        if (friendNew != null) {
            friendNew.result = type.getValue();
            FriendNewDao.updateResult(uid, type);
        }
    }

    void setResultAndRead(int uid, ResultType resultType, ResultType readType) {
        FriendNew friendNew = this.newFriends.get(uid);
        if (friendNew != null) {
            friendNew.result = resultType.getValue();
            friendNew.read = readType.getValue();
            FriendNewDao.updateResultAndRead(uid, resultType, readType);
        }
    }

    /**
     * Writes the DAO first, then sets the remark on the cached User and puts it back under the
     * same uid.
     */
    void setRemark(int uid, String remark) {
        UserDao.updateRemark(uid, remark);
        User user = this.getUserCache().get(uid);
        user.setUserRemark(remark);
        this.getUserCache().put(uid, user);
    }


    void updateNewFriendInfo(int uid, String nick, String icon) {
        FriendNew friendNew = this.newFriends.get(uid);
        if (friendNew != null) {
            friendNew.nick = nick;
            friendNew.iconfile = icon;
            FriendNewDao.updateNickAndIcon(uid, nick, icon);
        }

    }

    /**
     * Runs only when the helper returns a database. All members are written in one transaction.
     * setTransactionSuccessful is reached only if no insert throws, and endTransaction in finally
     * then commits or rolls back. Users come from CommonData.getInstance().getUsers(), and a
     * missing one is created and added there before the insert. Each avatar is looked up by the
     * member's uid.
     */
    void saveGroupMembers(SparseArray<GroupMember> members, SparseArray<String> avatars) {
        if (DatabaseManager.getHelper().getDatabase() != null) {
            DatabaseManager.getHelper().getDatabase().beginTransaction();

            try {
                SparseArray<User> users = CommonData.getInstance().getUsers();

                for (int i = 0, size = members.size(); i < size; ++i) {
                    GroupMember member = members.valueAt(i);
                    if (member != null) {
                        User user = users.get(member.uid);
                        if (user == null) {
                            user = new User();
                            user.setUid(member.uid);
                            users.put(user.getUid(), user);
                        }

                        user.setNickname(member.nick);
                        user.setAvatar(avatars.get(member.uid));
                        UserDao.insert(user);
                    }
                }

                DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getHelper().getDatabase().endTransaction();
            }

        }
    }

    /**
     * Null is ignored. Otherwise the user replaces any cached entry for its uid and is inserted
     * through UserDao.
     */
    void saveUser(User user) {
        if (user != null) {
            this.getUserCache().put(user.getUid(), user);
            UserDao.insert(user);
        }

    }


    /**
     * Sets read on every non-null cached entry, then applies the same value to all rows through
     * FriendNewDao.markAllRead.
     */
    void markAllRead(ResultType resultType) {
        for (int i = 0; i < this.newFriends.size(); ++i) {
            FriendNew friendNew = this.newFriends.valueAt(i);
            if (friendNew != null) {
                friendNew.read = resultType.getValue();
            }
        }

        FriendNewDao.markAllRead(resultType);
    }

    /**
     * A second entry with the same uid replaces the first in memory.
     */
    void addNewFriend(FriendNew friendNew) {
        this.newFriends.put(friendNew.uid, friendNew);
        FriendNewDao.insert(friendNew);
    }


    /**
     * Every friend is saved through GoodFriendDao, but only one whose gid is 500 enters
     * goodFriends.
     */
    void addGoodFriend(GoodFriend friend) {
        if (friend.getGid() == 500) {
            this.goodFriends.put(friend.getUid(), friend);
        }

        GoodFriendDao.save(friend);
    }

    /**
     * Loading runs in a UserLoadTask given to AppContext.executeTask, and results arrive through
     * the callback.
     */
    void loadUsers(ArrayList<Integer> uids, ResultCallback<SparseArray<User>> callback) {
        AppContext.getInstance().executeTask(new UserLoadTask(this, uids, callback));
    }

    /**
     * Counts non-null entries whose read equals the type's value. Example: read values 0, 0, 1
     * with a type value of 0 return 2.
     */
    int countRead(ResultType resultType) {
        int count = 0;

        for (int i = 0; i < this.newFriends.size(); ++i) {
            FriendNew friendNew = this.newFriends.valueAt(i);
            if (friendNew != null && friendNew.read == resultType.getValue()) {
                ++count;
            }
        }

        return count;
    }

    FriendNew getNewFriend(int uid) {
        return this.newFriends.get(uid);
    }

    void clearNewFriends() {
        this.newFriends.clear();
        FriendNewDao.deleteAll();
    }

    /**
     * The good friend and the cached user are each updated, in memory and in their DAO, only when
     * found in memory. A uid in neither leaves the database unchanged.
     */
    void setChat(int uid, int disturb) {
        GoodFriend friend = this.goodFriends.get(uid);
        if (friend != null) {
            friend.setChat(disturb);
            GoodFriendDao.updateChat(uid, disturb);
        }

        User user = this.getCachedUser(uid);
        if (user != null) {
            user.setChat(disturb);
            UserDao.updateDisturb(uid, disturb);
        }

    }

    void setReadDetail(int uid, ResultType type) {
        FriendNew friendNew = this.newFriends.get(uid);
        if (friendNew != null) {
            friendNew.read_detail = type.getValue();
            FriendNewDao.updateReadDetail(uid, type);
        }

    }

    /**
     * Counts non-null entries whose result differs from the type's value, which is the reverse of
     * the test in countRead.
     */
    int countUnresult(ResultType resultType) {
        int count = 0;

        for (int i = 0; i < this.newFriends.size(); ++i) {
            FriendNew friendNew = this.newFriends.valueAt(i);
            if (friendNew != null && friendNew.result != resultType.getValue()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Falls back to UserDao on a miss and caches what it returns. A null result is stored too, and
     * since get still returns null, the next call queries the DAO again.
     */
    User getUser(int uid) {
        User user = this.getUserCache().get(uid);
        if (user == null) {
            user = UserDao.findByUid(uid);
            this.getUserCache().put(uid, user);
        }

        return user;
    }

    /**
     * Sorts unread entries newest first and keeps at most five. Example: seven unread entries
     * yield the five with the highest updateTime, while three unread come back as the sorted list
     * itself.
     */
    ArrayList<FriendNew> getTopNewFriends() {
        ArrayList<FriendNew> unread = this.getUnreadNewFriends();
        Collections.sort(unread, this.newFriendComparator);
        ArrayList<FriendNew> top;
        if (unread.size() >= 5) {
            top = new ArrayList();

            for (int i = 0; i < 5; ++i) {
                top.add(unread.get(i));
            }
        } else {
            top = unread;
        }

        return top;
    }

    User getCachedUser(int uid) {
        return this.getUserCache().get(uid);
    }

    /**
     * Each DAO result replaces its in-memory array only when non-empty, so an empty table keeps
     * whatever is already cached.
     */
    void initFriendData() {
        SparseArray<GoodFriend> goodFriends = GoodFriendDao.getAll();
        if (goodFriends.size() > 0) {
            this.goodFriends = goodFriends;
        }

        SparseArray<DbFriendGroup> groups = FriendGroupDao.getAll();
        if (groups.size() > 0) {
            friendGroups = groups;
        }

        SparseArray<FriendNew> newFriends = FriendNewDao.getAll();
        if (newFriends.size() > 0) {
            this.newFriends = newFriends;
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "CommonData initFriendData count : " + this.goodFriends.size());
        }

    }

    /**
     * Empties goodFriends and newFriends. userCache and friendGroups are kept.
     */
    void clearAll() {
        this.getGoodFriendList().clear();
        this.goodFriends.clear();
        this.newFriends.clear();
    }



    /**
     * Removes the friend from both memory and DAO, whether or not it was cached.
     */
    void removeGoodFriend(int uid) {
        this.goodFriends.remove(uid);
        GoodFriendDao.deleteByUid(uid);
    }

    ArrayList<GoodFriend> getGoodFriendList() {
        return CommonData.toList(this.goodFriends);
    }

    /**
     * Reloads everything from UserDao, replacing the array wholesale, only when the cache holds
     * three or fewer users. A larger cache is kept as it is.
     */
    void initUserData() {
        if (this.getUserCache().size() <= 3) {
            this.setUserCache(UserDao.loadAll());
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "CommonData user count : " + this.getUserCache().size());
        }

    }

    SparseArray<User> getUserCache() {
        return this.userCache;
    }

    void clearUsers() {
        this.getUserCache().clear();
    }

    /**
     * Copies non-null good friends in key order into a raw list and casts it unchecked. An empty
     * array returns an empty list.
     */
    List<IContactsItemModel> getContactsItems() {
        SparseArray<GoodFriend> friends = this.goodFriends;
        ArrayList result = new ArrayList(friends.size());
        if (friends.size() == 0) {
            return (List<IContactsItemModel>) result;
        } else {
            for (int i = 0, size = friends.size(); i < size; ++i) {
                GoodFriend val = friends.valueAt(i);
                if (val != null) {
                    result.add(val);
                }
            }

            return (List<IContactsItemModel>) result;
        }
    }

    /**
     * Returns the live array, so any changes callers make alter the cache.
     */
    SparseArray<GoodFriend> getGoodFriends() {
        return this.goodFriends;
    }


    /**
     * Orders by updateTime descending: 200 sorts before 100, and equal times compare as 0.
     */
    private class FriendNewComparator implements Comparator<FriendNew> {
        private FriendNewComparator() {
        }

        public int compare(FriendNew first, FriendNew second) {
            return this.compareByUpdateTime(first, second);
        }

        public int compareByUpdateTime(FriendNew first, FriendNew second) {
            return first.updateTime > second.updateTime ? -1 : (first.updateTime < second.updateTime ? 1 : 0);
        }
    }
}
