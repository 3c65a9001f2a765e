/*
 * Handles a click on a linked post. tiezi is fixed when the listener is built rather than read
 * from the holder at click time. When it is non-null and the adapter has an item listener,
 * containerView is tagged with it and passed as the clicked view along with the parent, position
 * and item id.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TieziHolder;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkTiezi;

class TrendsLinkClickListener implements View.OnClickListener {
    final TieziHolder holder;
    final TrendsLinkTiezi tiezi;
    final ViewGroup parent;
    final int position;

    TrendsLinkClickListener(TieziHolder holder, TrendsLinkTiezi tiezi, ViewGroup parent, int position) {
        this.holder = holder;
        this.tiezi = tiezi;
        this.parent = parent;
        this.position = position;
    }

    public void onClick(View v) {
        if (this.tiezi != null && this.holder.adapter.itemClickListener != null) {
            this.holder.containerView.setTag(this.tiezi);
            this.holder.adapter.itemClickListener.onItemClick((AdapterView) this.parent, this.holder.containerView, this.position, this.holder.adapter.getItemId(this.position));
        }
    }
}
