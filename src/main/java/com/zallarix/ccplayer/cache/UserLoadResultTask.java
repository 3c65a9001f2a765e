/*
 * Second step of a user lookup, posted by UserLoadTask. run first gives the users found locally to
 * the loader's callback. Then, if any uids were missing, it asks FriendDetailProtocol for their
 * details with request code 10003.
 */
package com.zallarix.ccplayer.cache;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.socket.protocol.friend2.FriendDetailProtocol;

/**
 * 回调已加载的用户数据，并请求未找到的用户
 */
class UserLoadResultTask implements Runnable {
    final SparseArray<User> onlineUsers;
    final SparseIntArray notContains;
    final UserLoadTask loader;

    UserLoadResultTask(UserLoadTask loader, SparseArray<User> onlineUsers, SparseIntArray notContains) {
        this.loader = loader;
        this.onlineUsers = onlineUsers;
        this.notContains = notContains;
    }

    @Override
    public void run() {
        // The callback sees only the users already cached; missing ones are requested afterwards.
        if (loader.callback != null) {
            loader.callback.onSuccess(onlineUsers);
        }
        if (notContains.size() > 0) {
            FriendDetailProtocol.getInstance().requestDetails(10003, notContains);
        }
    }
}
