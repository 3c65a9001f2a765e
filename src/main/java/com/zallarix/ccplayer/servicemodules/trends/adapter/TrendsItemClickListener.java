/*
 * Handles a click on a strategy row. When the holder has a strategy and the adapter has an item
 * listener, it tags containerView with the strategy and reports containerView as the clicked view,
 * with the stored position and its item id. Otherwise the click does nothing.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.StrategyHolder;

class TrendsItemClickListener implements View.OnClickListener {
    final StrategyHolder holder;
    final ViewGroup parent;
    final int position;

    TrendsItemClickListener(StrategyHolder holder, ViewGroup parent, int position) {
        this.holder = holder;
        this.parent = parent;
        this.position = position;
    }

    public void onClick(View v) {
        if (this.holder.strategy != null && this.holder.adapter.itemClickListener != null) {
            this.holder.containerView.setTag(this.holder.strategy);
            this.holder.adapter.itemClickListener.onItemClick((AdapterView) this.parent, this.holder.containerView, this.position, this.holder.adapter.getItemId(this.position));
        }
    }
}
