/*
 * Confirms the delete dialog: it dismisses the dialog and calls the adapter's item listener with
 * deleteView as the clicked view instead of v. itemClickListener must be set and anchorView must
 * be an AdapterView for the call to succeed.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

class PopupItemClickListener implements View.OnClickListener {
    final TrendsViewHolder holder;
    final View anchorView;
    final int position;

    PopupItemClickListener(TrendsViewHolder holder, View anchorView, int position) {
        this.holder = holder;
        this.anchorView = anchorView;
        this.position = position;
    }

    public void onClick(View v) {
        this.holder.deleteDialog.dismiss();
        this.holder.adapter.itemClickListener.onItemClick((AdapterView) this.anchorView, ((TrendsViewHolder) this.holder).deleteView, this.position, this.holder.adapter.getItemId(this.position));
    }
}
