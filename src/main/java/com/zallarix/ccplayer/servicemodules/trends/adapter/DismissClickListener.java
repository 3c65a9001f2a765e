/*
 * Closes the row holder's delete dialog when clicked; the dialog is read from the holder at click
 * time.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

class DismissClickListener implements View.OnClickListener {
    final TrendsViewHolder holder;

    DismissClickListener(TrendsViewHolder holder) {
        this.holder = holder;
    }

    public void onClick(View v) {
        this.holder.deleteDialog.dismiss();
    }
}
