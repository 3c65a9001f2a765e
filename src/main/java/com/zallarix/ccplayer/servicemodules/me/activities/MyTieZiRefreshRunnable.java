/*
 * Posted task that reselects the activity's currentIndex tab in tabPager, passing false to
 * selectTab.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

class MyTieZiRefreshRunnable implements Runnable {
    final MyTieZiActivity activity;

    MyTieZiRefreshRunnable(MyTieZiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.tabPager.selectTab(this.activity.currentIndex, false);
    }
}
