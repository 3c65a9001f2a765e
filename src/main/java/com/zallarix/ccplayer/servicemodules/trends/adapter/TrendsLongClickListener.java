/*
 * Tags the long-pressed picture row with the holder's trend and calls the adapter's long-click
 * listener with the fixed id 2, so that listener must be set. It returns false, so the press is
 * not marked as consumed.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.PictureHolder;

class TrendsLongClickListener implements View.OnLongClickListener {
    final PictureHolder holder;
    final ViewGroup parent;
    final int position;

    TrendsLongClickListener(PictureHolder holder, ViewGroup parent, int position) {
        this.holder = holder;
        this.parent = parent;
        this.position = position;
    }

    public boolean onLongClick(View v) {
        v.setTag(this.holder.trends);
        this.holder.adapter.itemLongClickListener.onItemLongClick((AdapterView) this.parent, v, this.position, 2);
        return false;
    }
}
