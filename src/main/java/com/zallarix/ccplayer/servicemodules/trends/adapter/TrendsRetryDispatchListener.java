package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

/**
 * Calls the holder's retry with its operateIcon as the view, whichever view was actually clicked,
 * along with the parent and position.
 */
class TrendsRetryDispatchListener implements View.OnClickListener {
    final TrendsViewHolder holder;
    final ViewGroup anchorView;
    final int position;

    TrendsRetryDispatchListener(TrendsViewHolder trendsViewHolder, ViewGroup viewGroup, int i) {
        this.holder = trendsViewHolder;
        this.anchorView = viewGroup;
        this.position = i;
    }

    public void onClick(View v) {
        this.holder.showPopupMenu(this.holder.operateIcon, this.anchorView, this.position);
    }
}
