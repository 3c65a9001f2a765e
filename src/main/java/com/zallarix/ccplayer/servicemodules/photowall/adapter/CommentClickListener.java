/*
 * Click handler for one comment row that routes by view id. The avatar and name open the
 * commenter's profile. The comment text goes to the adapter's item listener with its bound
 * position.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;
import com.cyrovel.kxzd.R;

class CommentClickListener implements View.OnClickListener {

    final CommentAdapter.CommentViewHolder holder;
    final PwComment comment;
    final int position;

    CommentClickListener(CommentAdapter.CommentViewHolder holder, PwComment comment, int position) {
        this.holder = holder;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Views with any other id match no case and do nothing.
        switch (v.getId()) {
            case R.id.head_iv:
            case R.id.name_tv:
                // Uses the inflater's context because the holder keeps no context of its own.
                VisitUserActivity.startVisitUser(holder.adapter.inflater.getContext(), comment.getFromUid());
                break;
            case R.id.comment_tv:
                if (holder.adapter.itemListener != null) {
                    holder.adapter.itemListener.onCommentClick(position, v);
                }
                break;
        }
    }
}
