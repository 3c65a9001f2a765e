package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;
import com.cyrovel.kxzd.R;

/**
 * Returns true so the long press is always consumed, even without a callback. comment_tv reports
 * the author's uid and text, and any other view reports the reply target's.
 */
class ArticleCommentAdapter$Holder$4 implements View.OnLongClickListener {
    final ArticleCommentAdapter.Holder this$1;
    final CommentList.Comment val$comment;

    ArticleCommentAdapter$Holder$4(ArticleCommentAdapter.Holder holder, CommentList.Comment comment) {
        this.this$1 = holder;
        this.val$comment = comment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.this$1.adapter.mCallBack != null) {
            int uId = v.getId() == R.id.comment_tv ? this.val$comment.getFromUid() : this.val$comment.getToUid();
            this.this$1.adapter.mCallBack.onLongClick(v.getId(), this.val$comment, v.getId() == R.id.comment_tv ? this.val$comment.getContent() : this.val$comment.getToContent(), uId);
        }
        return true;
    }
}
