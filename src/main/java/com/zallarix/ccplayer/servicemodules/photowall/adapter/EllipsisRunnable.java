package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;

class EllipsisRunnable implements Runnable {

    final ArticleNewsAdapter.NewsViewHolder holder;
    final IPushNews news;

    EllipsisRunnable(ArticleNewsAdapter.NewsViewHolder holder, IPushNews news) {
        this.holder = holder;
        this.news = news;
    }

    @Override
    public void run() {
        // getLineCount is 0 before layout, which gives -1 here and skips the getLayout call.
        final int lastIndex = holder.commentView.getLineCount() - 1;
        boolean ellipsis = false;
        if (lastIndex >= 0 && holder.commentView.getLayout().getEllipsisCount(lastIndex) > 0) {
            ellipsis = true;
        }

        // isSeeAll is set by ExpandClickListener, so an expanded comment stays expanded when its
        // row is rebound.
        if (!news.isSeeAll()) {
            holder.commentView.setMaxLines(5);
            // Expand shows when the last line is ellipsized or the text has more than five lines. A
            // lastIndex of 4 means five lines, which does not count.
            if (ellipsis || lastIndex > 4) {
                holder.expandView.setVisibility(View.VISIBLE);
            } else {
                holder.expandView.setVisibility(View.GONE);
            }
        } else {
            holder.expandView.setVisibility(View.GONE);
            holder.commentView.setMaxLines(Integer.MAX_VALUE);
        }
    }
}
