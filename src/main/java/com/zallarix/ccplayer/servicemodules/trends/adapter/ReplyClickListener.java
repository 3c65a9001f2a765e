/*
 * Handles the reply action in the row menu. The tag holds the row's bottom edge in pixels, so a
 * row ending at 840 stores Integer 840, and commentLayout is later passed to the item listener as
 * the clicked view. A visitor is sent to login and the popup closes. Otherwise, when an item
 * listener is set, the popup closes and the click goes to that listener.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

/**
 * Reply menu action. The row's bottom pixel edge is stored as the comment layout's tag before any
 * check.
 */
class ReplyClickListener implements View.OnClickListener {
    final TrendsViewHolder holder;
    final View anchorView;
    final int position;

    ReplyClickListener(TrendsViewHolder holder, View anchorView, int position) {
        this.holder = holder;
        this.anchorView = anchorView;
        this.position = position;
    }

    public void onClick(View v) {
        int rowBottom = this.holder.itemView.getBottom();
        this.holder.adapter.commentLayout.setTag(Integer.valueOf(rowBottom));
        if (LoginControlActivity.redirectIfVisitor(this.holder.adapter.context)) {
            this.holder.adapter.menuPopup.dismiss();
        } else if (this.holder.adapter.itemClickListener != null) {
            this.holder.adapter.menuPopup.dismiss();
            this.holder.adapter.itemClickListener.onItemClick((AdapterView) this.anchorView, this.holder.adapter.commentLayout, this.position, this.holder.adapter.getItemId(this.position));
        }
    }
}
