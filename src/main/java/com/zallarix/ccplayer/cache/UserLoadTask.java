/*
 * First step of a user lookup. run loads the user cache when it is empty and splits the requested
 * uids into cached users and missing uids. It then posts a UserLoadResultTask through
 * TaskManager.runUI to report both.
 */
package com.zallarix.ccplayer.cache;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.login.models.User;

import java.util.ArrayList;

/**
 * 加载用户数据并回调
 */
class UserLoadTask implements Runnable {
    final FriendCache cache;
    final ArrayList userIds;
    final CommonData.ResultCallback callback;

    UserLoadTask(FriendCache cache, ArrayList userIds, CommonData.ResultCallback callback) {
        this.cache = cache;
        this.userIds = userIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (cache.getUserCache().size() == 0) {
            cache.initUserData();
        }

        SparseArray<User> localUsers = cache.getUserCache();
        SparseArray<User> onlineUsers = new SparseArray<>();
        SparseIntArray notContains = new SparseIntArray();

        for (int i = 0; i < userIds.size(); i++) {
            // userIds is a raw list, so each element must be an Integer. Otherwise the cast throws
            // ClassCastException, and a null element throws NullPointerException on unboxing.
            int uid = (Integer) userIds.get(i);
            // Duplicate uids collapse into one entry, since each sparse array keeps one value per
            // key.
            User user = localUsers.get(uid);
            if (user != null) {
                onlineUsers.put(user.getUid(), user);
            } else {
                //没找到传入id，保存下来
                notContains.put(uid, uid);
            }
        }
        TaskManager.runUI(new UserLoadResultTask(UserLoadTask.this, onlineUsers, notContains));
    }
}
