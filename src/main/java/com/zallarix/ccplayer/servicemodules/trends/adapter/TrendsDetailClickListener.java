/*
 * Opens the detail screen for the holder's trend through TrendsDetailActivity.startForResult with
 * request code 4, using the adapter's context; the trend is read when the click happens.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsDetailActivity;
import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

class TrendsDetailClickListener implements View.OnClickListener {
    final TrendsViewHolder holder;

    TrendsDetailClickListener(TrendsViewHolder holder) {
        this.holder = holder;
    }

    public void onClick(View v) {
        TrendsDetailActivity.startForResult(this.holder.adapter.context, this.holder.trends.getId(), 4);
    }
}
