/*
 * Ends the rank screen's refresh through complete(), then shows the activity's no-network tip as a
 * toast.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.widget.util.ToastUtils;

class GroupArmyRankRefreshTask implements Runnable {

    /*package*/ final GroupArmyRankActivity activity;

    /*package*/ GroupArmyRankRefreshTask(GroupArmyRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.complete();
        ToastUtils.showToast(activity, activity.noNetWorkTips);
    }
}
