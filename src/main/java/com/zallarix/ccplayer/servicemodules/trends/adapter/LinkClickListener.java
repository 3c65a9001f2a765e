/*
 * Handles a tap on an article link row. When the holder has an article and the adapter has an item
 * click listener, it tags the row with the article and reports the tap as an item click at the
 * bound position.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class LinkClickListener implements View.OnClickListener {

    final TrendsAdapter.ArticleHolder holder;
    final ViewGroup group;
    final int position;

    LinkClickListener(TrendsAdapter.ArticleHolder holder, ViewGroup group, int position) {
        this.holder = holder;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.article != null && holder.adapter.itemClickListener != null) {
            holder.containerView.setTag(holder.article);
            holder.adapter.itemClickListener.onItemClick((AdapterView<?>) group, holder.containerView, position, holder.adapter.getItemId(position));
        }
    }
}
