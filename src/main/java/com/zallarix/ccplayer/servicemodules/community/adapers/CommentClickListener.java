/*
 * Forwards a tap on a comment row to the adapter's callback with the tapped view's id and the
 * comment bound when the listener was made; while no callback is set the tap is ignored.
 */
package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;

class CommentClickListener implements View.OnClickListener {
    final ArticleCommentAdapter.Holder holder;
    final CommentList.Comment comment;

    CommentClickListener(ArticleCommentAdapter.Holder holder, CommentList.Comment comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.adapter.mCallBack != null) {
            this.holder.adapter.mCallBack.onClick(v.getId(), this.comment);
        }
    }
}
