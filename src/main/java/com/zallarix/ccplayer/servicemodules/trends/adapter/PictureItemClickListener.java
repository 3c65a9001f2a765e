/*
 * Forwards a tap on one picture in the grid to the adapter's item click listener. It passes the
 * tapped view's own id in place of the id the grid supplies.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.widget.AdapterView;

class PictureItemClickListener implements AdapterView.OnItemClickListener {

    final TrendsAdapter.PictureHolder holder;

    PictureItemClickListener(TrendsAdapter.PictureHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        holder.adapter.itemClickListener.onItemClick(parent, view, position, view.getId());
    }
}
