/*
 * Tags the long-pressed view with the row's trend and calls the adapter's long-click listener,
 * passing the fixed id 1 rather than an item id; TrendsLongClickListener passes 2 in the same
 * slot. It returns false, so the long press is not reported as consumed.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

class ItemLongClickDispatchListener implements View.OnLongClickListener {
    final TrendsViewHolder holder;
    final ViewGroup parent;
    final int position;

    ItemLongClickDispatchListener(TrendsViewHolder holder, ViewGroup parent, int position) {
        this.holder = holder;
        this.parent = parent;
        this.position = position;
    }

    public boolean onLongClick(View v) {
        if (this.holder.adapter.itemLongClickListener != null) {
            v.setTag(this.holder.trends);
            this.holder.adapter.itemLongClickListener.onItemLongClick((AdapterView) this.parent, v, this.position, 1);
        }
        return false;
    }
}
