/*
 * Handles each polling reply for the user timeline by comparing the friends and tieba timestamps
 * cached in AppCache with the server's, and saving any that differ. When the tieba one changed,
 * HomeActivity's banner is reloaded first. The next poll is scheduled from the returned interval.
 * Failures do nothing, so this class schedules no next poll after one.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.servicemodules.home.models.UserTimeLine;
import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

class TimeLineCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<UserTimeLine>>
{
    final PollingTimerTask task;

    TimeLineCallback(PollingTimerTask task)
    {
        this.task = task;
    }

    public void handleFailure(LzyResponse<UserTimeLine> response, okhttp3.Call call, Response res)
    {
    }

    public void handleTimeLine(LzyResponse<UserTimeLine> response, okhttp3.Call call, Response res)
    {
        UserTimeLine inst = response.getData();
        long timelineFriends = AppCache.getTimelineTiebaTime();
        long timeLineTieba = AppCache.getTimelineTiebaTimestamp();
        if (timelineFriends != inst.getFriendsTimeLine())
        {
            AppCache.saveTimelineFriends(String.valueOf(inst.getFriendsTimeLine()));
        }
        if (timeLineTieba != inst.getTiebaTimeLine())
        {
            task.activity.loadBanner();
            AppCache.saveTimelineTieba(String.valueOf(inst.getTiebaTimeLine()));
        }
        // interval comes in seconds
        if (!task.activity.pollTask.reSchedule(inst.getInterval() * 1000)) {
            task.activity.schedulePoll(inst.getInterval() * 1000L);
        }
    }

    @Override
    public void onFailure(LzyResponse<UserTimeLine> response, okhttp3.Call call, Response res)
    {
        handleFailure(response, call, res);
    }

    @Override
    public void onSuccess(LzyResponse<UserTimeLine> response, okhttp3.Call call, Response res)
    {
        handleTimeLine(response, call, res);
    }
}
