/*
 * Handles a long press in the game hub fragment by opening trend publishing with no preset data.
 * It does so only when the fragment is attached to an activity and redirectIfVisitorWithIntent
 * returns false.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;

class LoginLongClickListener implements View.OnLongClickListener {
    final GameHubFragment fragment;

    LoginLongClickListener(GameHubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (fragment.getActivity() != null
                && !LoginControlActivity.redirectIfVisitorWithIntent(fragment.getActivity(), null,
                LoginEvent.EVENT_CODE_7)) {
            fragment.openTrendsPublish(null);
        }
        // Returning true marks the long press as consumed, so no ordinary click fires after it.
        return true;
    }
}
