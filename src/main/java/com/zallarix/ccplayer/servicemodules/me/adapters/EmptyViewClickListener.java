/*
 * Handles clicks on the camera tile in the personal trends header row. If the visitor check does
 * not redirect, it opens the publish dialog on the trends activity that hosts the adapter.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.PersonalTrendsActivity;

class EmptyViewClickListener implements View.OnClickListener {

    final PersonalTrendsAdapter.TrendsViewHolder holder;

    EmptyViewClickListener(PersonalTrendsAdapter.TrendsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!LoginControlActivity.redirectIfVisitor(holder.adapter.context)) {
            // The adapter's context must be a PersonalTrendsActivity. Any other context makes this
            // cast throw ClassCastException.
            PersonalTrendsActivity activity = (PersonalTrendsActivity) holder.adapter.context;
            activity.showPublishDialog();
        }
    }
}
