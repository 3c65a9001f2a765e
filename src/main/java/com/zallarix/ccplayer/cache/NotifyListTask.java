/*
 * Runnable that hands the given list to the callback's onSuccess, and does nothing when the
 * callback is null.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.cache.CommonData.ResultCallback;

import java.util.List;

class NotifyListTask implements Runnable {
    final GroupCache owner;
    final ResultCallback callback;
    final List list;

    NotifyListTask(GroupCache owner, ResultCallback callback, List list) {
        this.owner = owner;
        this.callback = callback;
        this.list = list;
    }

    public void run() {
        if(this.callback != null) {
            this.callback.onSuccess(this.list);
        }

    }
}
