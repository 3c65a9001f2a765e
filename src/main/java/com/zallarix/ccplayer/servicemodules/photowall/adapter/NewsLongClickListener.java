/*
 * Long-press handler bound to one news item that forwards the item to the owning adapter's
 * listener.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;

class NewsLongClickListener implements View.OnLongClickListener {

    final ArticleNewsAdapter.NewsViewHolder holder;
    final IPushNews news;

    NewsLongClickListener(ArticleNewsAdapter.NewsViewHolder holder, IPushNews news) {
        this.holder = holder;
        this.news = news;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.adapter.itemListener != null) {
            holder.adapter.itemListener.onItemLongClick(news);
        }
        // Always consumes the long press, even with no listener, so releasing the finger does not
        // also fire a click.
        return true;
    }
}
