/*
 * Wraps the splash activity's checkAccountAndEnter call in a Runnable so it can be posted to run
 * later.
 */
package com.zallarix.ccplayer.servicemodules;

class LaunchRunnable implements Runnable {

    final SplashActivity activity;

    LaunchRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkAccountAndEnter();
    }
}
