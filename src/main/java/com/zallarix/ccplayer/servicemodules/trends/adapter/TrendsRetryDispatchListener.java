package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

/**
 * Opens the holder's favor/comment popup at its operateIcon, whichever view was actually clicked,
 * along with the parent and position.
 */
class TrendsRetryDispatchListener implements View.OnClickListener {
    final TrendsViewHolder holder;
    final ViewGroup anchorView;
    final int position;

    TrendsRetryDispatchListener(TrendsViewHolder holder, ViewGroup anchorView, int position) {
        this.holder = holder;
        this.anchorView = anchorView;
        this.position = position;
    }

    public void onClick(View v) {
        this.holder.showPopupMenu(this.holder.operateIcon, this.anchorView, this.position);
    }
}
