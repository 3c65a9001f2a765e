/*
 * Retry button handler that asks the owning activity to request its initial data again.
 */
package com.zallarix.ccplayer.base;

import android.view.View;

class ActivityRetryClickListener implements View.OnClickListener
{
    final BaseXListViewActivity activity;

    ActivityRetryClickListener(BaseXListViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.requestInitialData();
    }
}
