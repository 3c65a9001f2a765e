package com.zallarix.ccplayer.servicemodules;

import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Runnable that sends an analytics event named by the home activity's tab tag at the given index,
 * so the report can run later.
 */
class StatEventRunnable implements Runnable {

    final HomeActivity activity;
    final int index;

    StatEventRunnable(HomeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // Any failure, including an index outside tabTags, is caught and only logged, so run never
        // throws.
        try {
            String tabTag = activity.tabTags[index];
            MobclickAgent.onEvent(activity, tabTag);
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) AppLogger.logWarnWithTrace(StatisticsUtil.TAG, e);
        }
    }
}
