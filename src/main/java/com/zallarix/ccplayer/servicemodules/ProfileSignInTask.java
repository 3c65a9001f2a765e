/*
 * Runnable that reports HomeActivity's account id to MobclickAgent analytics when an account
 * exists, then signals onResume. Any Throwable is caught, so an analytics failure never leaves
 * run.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.umeng.analytics.MobclickAgent;

class ProfileSignInTask implements Runnable
{
    final HomeActivity activity;

    ProfileSignInTask(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            // onResume is still reported when the account is null.
            if (activity.account != null)
            {
                MobclickAgent.onProfileSignIn(activity.account.getWjacct());
            }
            MobclickAgent.onResume(activity);
        }
        catch (Throwable t)
        {
            if (AppLogger.isDebugEnabled())
            {
                AppLogger.logWarnWithTrace(StatisticsUtil.TAG, t);
            }
        }
    }
}
