/*
 * Opens SettingFeedbackActivity from the stored context when clicked; BanDialogs uses it as the
 * complain button, so a banned user can reach the feedback screen.
 */
package com.zallarix.ccplayer.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.setting.activities.SettingFeedbackActivity;

final class FeedbackNavigateListener implements View.OnClickListener
{
    final Context context;

    FeedbackNavigateListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(context, SettingFeedbackActivity.class);
        context.startActivity(intent);
    }
}
