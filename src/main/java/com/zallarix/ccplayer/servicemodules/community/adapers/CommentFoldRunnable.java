package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;

/**
 * Runs after the comment text is laid out: a long comment is cut to 5 lines and gets the "all"
 * button, unless it was already expanded.
 */
class CommentFoldRunnable implements Runnable {
    final ArticleCommentAdapter.Holder holder;
    final CommentList.Comment comment;

    CommentFoldRunnable(ArticleCommentAdapter.Holder holder, CommentList.Comment comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void run() {
        if (!this.comment.isSeeAll() && this.holder.mCommentTv.getLineCount() > 5) {
            this.holder.mCommentTv.setMaxLines(5);
            this.holder.mAllTv.setVisibility(View.VISIBLE);
        } else {
            this.holder.mCommentTv.setMaxLines(Integer.MAX_VALUE);
            this.holder.mAllTv.setVisibility(View.GONE);
        }
    }
}
