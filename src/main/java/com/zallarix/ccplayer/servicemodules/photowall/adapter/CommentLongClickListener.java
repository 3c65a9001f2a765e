/*
 * Long-press handler for a comment's text that passes the bound comment to the adapter's item
 * listener.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;

class CommentLongClickListener implements View.OnLongClickListener {

    final CommentAdapter.CommentViewHolder holder;
    final PwComment comment;

    CommentLongClickListener(CommentAdapter.CommentViewHolder holder, PwComment comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes the long press only when a listener exists. Otherwise it returns false and
        // leaves the event to other handlers.
        if (holder.adapter.itemListener != null) {
            holder.adapter.itemListener.onCommentLongClick(comment);
            return true;
        }
        return false;
    }
}
