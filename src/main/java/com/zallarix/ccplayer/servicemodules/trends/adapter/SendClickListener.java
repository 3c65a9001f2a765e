package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;

/**
 * Resend handler. It sets STATE_POSTING and refreshes the send state, even with no listener set.
 * The listener then receives failLayout as the clicked view.
 */
class SendClickListener implements View.OnClickListener {
    final TrendsViewHolder holder;
    final ViewGroup parent;
    final int position;

    SendClickListener(TrendsViewHolder holder, ViewGroup parent, int position) {
        this.holder = holder;
        this.parent = parent;
        this.position = position;
    }

    public void onClick(View v) {
        this.holder.trends.setSendStatus(Trends.STATE_POSTING);
        this.holder.updateSendState();
        if (this.holder.adapter.itemClickListener != null) {
            this.holder.adapter.itemClickListener.onItemClick((AdapterView) this.parent, this.holder.failLayout, this.position, this.holder.adapter.getItemId(this.position));
        }
    }
}
