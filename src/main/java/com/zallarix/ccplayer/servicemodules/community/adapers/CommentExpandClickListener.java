/*
 * Expands a folded comment when its all_tv view is tapped. It marks the comment model as seeAll,
 * hides the expand view and removes the comment text's line limit.
 */
package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;
import com.cyrovel.kxzd.R;

class CommentExpandClickListener implements View.OnClickListener {
    final ArticleCommentAdapter.Holder holder;
    final CommentList.Comment comment;

    CommentExpandClickListener(ArticleCommentAdapter.Holder holder, CommentList.Comment comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view whose id is not all_tv are ignored.
        switch (v.getId()) {
            case R.id.all_tv:
                // The flag is stored on the comment model, so it outlives this row view.
                this.comment.setSeeAll(true);
                this.holder.mAllTv.setVisibility(View.GONE);
                this.holder.mCommentTv.setMaxLines(Integer.MAX_VALUE);
                return;
            default:
                return;
        }
    }
}
