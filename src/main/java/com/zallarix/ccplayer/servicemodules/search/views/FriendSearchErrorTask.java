/*
 * Runnable that restores the friend search screen after a failed search. It shows the content
 * view, shows the network error toast and clears the activity's searching flag.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class FriendSearchErrorTask implements Runnable {
    final SearchFriendActivity activity;

    FriendSearchErrorTask(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showContent();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.net_tip_err));
        this.activity.searching = false;
    }
}
