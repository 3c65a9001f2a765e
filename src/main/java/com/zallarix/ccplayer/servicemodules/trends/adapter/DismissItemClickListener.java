/*
 * Handles a popup menu action. It always closes the adapter's menu popup first. Then, unless
 * redirectIfVisitor sends a visitor to login, it passes the click to the adapter's item listener
 * with the stored position and that position's item id. anchorView is cast to AdapterView, so it
 * must be one.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

class DismissItemClickListener implements View.OnClickListener {
    final TrendsViewHolder holder;
    final View anchorView;
    final int position;

    DismissItemClickListener(TrendsViewHolder holder, View anchorView, int position) {
        this.holder = holder;
        this.anchorView = anchorView;
        this.position = position;
    }

    public void onClick(View v) {
        this.holder.adapter.menuPopup.dismiss();
        if (!LoginControlActivity.redirectIfVisitor(this.holder.adapter.context) && this.holder.adapter.itemClickListener != null) {
            this.holder.adapter.itemClickListener.onItemClick((AdapterView) this.anchorView, v, this.position, this.holder.adapter.getItemId(this.position));
        }
    }
}
