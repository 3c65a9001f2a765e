package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;

/**
 * Forwards clicks together with the view id. Without a registered callback, clicks do nothing.
 */
class ArticleCommentAdapter$Holder$3 implements View.OnClickListener {
    final ArticleCommentAdapter.Holder this$1;
    final CommentList.Comment val$comment;

    ArticleCommentAdapter$Holder$3(ArticleCommentAdapter.Holder holder, CommentList.Comment comment) {
        this.this$1 = holder;
        this.val$comment = comment;
    }

    @Override
    public void onClick(View v) {
        if (this.this$1.adapter.mCallBack != null) {
            this.this$1.adapter.mCallBack.onClick(v.getId(), this.val$comment);
        }
    }
}
