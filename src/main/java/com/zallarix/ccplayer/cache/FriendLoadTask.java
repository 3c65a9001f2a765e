/*
 * Runnable whose run fetches one friend by uid from GoodFriendDao. It passes the result and the
 * caller's callback to FriendCache.deliverGoodFriend. The database read happens on whichever
 * thread executes it.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.dao.GoodFriendDao;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;

class FriendLoadTask implements Runnable {
    final FriendCache cache;
    final int friendId;
    final CommonData.ResultCallback callback;

    FriendLoadTask(FriendCache cache, int friendId, CommonData.ResultCallback callback) {
        this.cache = cache;
        this.friendId = friendId;
        this.callback = callback;
    }

    @Override
    public void run() {
        GoodFriend friend = GoodFriendDao.getByUid(friendId);
        cache.deliverGoodFriend(friend, callback);
    }
}
