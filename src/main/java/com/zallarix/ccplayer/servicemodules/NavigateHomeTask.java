/*
 * Runnable posted by SplashActivity.handleMessage for message 0; when run, it logs if debug
 * logging is on and then calls navigateToHome on the activity.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.util.AppLogger;

class NavigateHomeTask implements Runnable
{
    final SplashActivity activity;

    NavigateHomeTask(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity run() ");
        }
        activity.navigateToHome();
    }
}
