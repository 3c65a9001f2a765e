/*
 * FlexibleTimerTask that requests the user timeline each time it runs, passing itself to
 * TimeLineCallback so the reply can reach HomeActivity and reschedule polling.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.FlexibleTimerTask;

class PollingTimerTask extends FlexibleTimerTask
{
    final HomeActivity activity;

    PollingTimerTask(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        ApiRequests.fetchUserTimeLine(this, new TimeLineCallback(this));
    }
}
