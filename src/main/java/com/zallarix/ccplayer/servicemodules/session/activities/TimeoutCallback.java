/*
 * Timeout handler for a named request that clears the activity's refreshing and loading flags,
 * stops the list's refresh indicator and shows the no-network toast.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.socket.core.NamedTimeoutTask;
import com.zallarix.widget.util.ToastUtils;

class TimeoutCallback implements NamedTimeoutTask.TimeoutListener {
    final BaseWhisperActivity activity;

    TimeoutCallback(BaseWhisperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeOut(String method, Object data) {
        activity.isRefreshing = false;
        activity.isLoading = false;
        activity.messageListView.stopRefresh();
        ToastUtils.showToast(activity, activity.noNetWorkTips);
    }
}
