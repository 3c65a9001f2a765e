/*
 * Forwards a long press on a comment row to the adapter's callback and always consumes it,
 * returning true even when no callback is set.
 */
package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;
import com.cyrovel.kxzd.R;

class CommentLongClickListener implements View.OnLongClickListener {
    final ArticleCommentAdapter.Holder holder;
    final CommentList.Comment comment;

    CommentLongClickListener(ArticleCommentAdapter.Holder holder, CommentList.Comment comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.holder.adapter.mCallBack != null) {
            // The view id picks the side: on comment_tv the comment's own content and fromUid are
            // passed, on any other view the quoted toContent and toUid.
            int uId = v.getId() == R.id.comment_tv ? this.comment.getFromUid() : this.comment.getToUid();
            this.holder.adapter.mCallBack.onLongClick(v.getId(), this.comment, v.getId() == R.id.comment_tv ? this.comment.getContent() : this.comment.getToContent(), uId);
        }
        return true;
    }
}
