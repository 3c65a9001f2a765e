/*
 * Handles a tap on a news row's expand control by showing the full comment.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;

class ExpandClickListener implements View.OnClickListener {

    final IPushNews news;
    final ArticleNewsAdapter.NewsViewHolder holder;

    ExpandClickListener(ArticleNewsAdapter.NewsViewHolder holder, IPushNews news) {
        this.holder = holder;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        // Stored on the item so a later bind's EllipsisRunnable keeps the comment expanded instead
        // of cutting it back to five lines.
        news.setSeeAll(true);
        holder.expandView.setVisibility(View.GONE);
        holder.commentView.setMaxLines(Integer.MAX_VALUE);
    }
}
