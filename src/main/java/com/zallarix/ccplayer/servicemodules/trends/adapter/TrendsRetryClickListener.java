/*
 * A click opens the holder's delete dialog through showDeleteDialog, passing the parent view and
 * position captured when this listener was created, so the dialog acts on that row.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

class TrendsRetryClickListener implements View.OnClickListener {
    final TrendsViewHolder holder;
    final ViewGroup anchorView;
    final int position;

    TrendsRetryClickListener(TrendsViewHolder holder, ViewGroup anchorView, int position) {
        this.holder = holder;
        this.anchorView = anchorView;
        this.position = position;
    }

    public void onClick(View v) {
        this.holder.showDeleteDialog(this.anchorView, this.position);
    }
}
