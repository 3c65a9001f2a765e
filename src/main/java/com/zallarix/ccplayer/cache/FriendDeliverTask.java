/*
 * Runnable that passes one GoodFriend to the callback's onSuccess when run. With a null callback,
 * running it has no effect.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;

class FriendDeliverTask implements Runnable {
    final FriendCache cache;
    final CommonData.ResultCallback callback;
    final GoodFriend friend;

    FriendDeliverTask(FriendCache cache, CommonData.ResultCallback callback, GoodFriend friend) {
        this.cache = cache;
        this.callback = callback;
        this.friend = friend;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSuccess(friend);
        }
    }
}
