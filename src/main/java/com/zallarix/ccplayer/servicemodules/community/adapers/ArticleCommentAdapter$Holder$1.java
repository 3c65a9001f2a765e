package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;

/**
 * Runs after the comment text is laid out: a long comment is cut to 5 lines and gets the "all"
 * button, unless it was already expanded.
 */
class ArticleCommentAdapter$Holder$1 implements Runnable {
    final ArticleCommentAdapter.Holder this$1;
    final CommentList.Comment val$comment;

    ArticleCommentAdapter$Holder$1(ArticleCommentAdapter.Holder holder, CommentList.Comment comment) {
        this.this$1 = holder;
        this.val$comment = comment;
    }

    @Override
    public void run() {
        if (!this.val$comment.isSeeAll() && this.this$1.mCommentTv.getLineCount() > 5) {
            this.this$1.mCommentTv.setMaxLines(5);
            this.this$1.mAllTv.setVisibility(View.VISIBLE);
        } else {
            this.this$1.mCommentTv.setMaxLines(Integer.MAX_VALUE);
            this.this$1.mAllTv.setVisibility(View.GONE);
        }
    }
}
