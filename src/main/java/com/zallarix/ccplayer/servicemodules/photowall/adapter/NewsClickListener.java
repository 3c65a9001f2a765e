/*
 * Click handler bound to one news item. It forwards the clicked view and that item to the owning
 * adapter's listener, and drops the click when none is set.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;

class NewsClickListener implements View.OnClickListener {

    final ArticleNewsAdapter.NewsViewHolder holder;
    final IPushNews news;

    NewsClickListener(ArticleNewsAdapter.NewsViewHolder holder, IPushNews news) {
        this.holder = holder;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.itemListener != null) {
            holder.adapter.itemListener.onItemClick(v, news);
        }
    }
}
