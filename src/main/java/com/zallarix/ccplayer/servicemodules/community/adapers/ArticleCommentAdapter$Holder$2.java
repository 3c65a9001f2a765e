package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;
import com.cyrovel.kxzd.R;

/**
 * Expands a comment. It marks the comment see-all so the state lasts across rebinds, hides the all
 * button and lifts the line limit.
 */
class ArticleCommentAdapter$Holder$2 implements View.OnClickListener {
    final ArticleCommentAdapter.Holder this$1;
    final CommentList.Comment val$comment;

    ArticleCommentAdapter$Holder$2(ArticleCommentAdapter.Holder holder, CommentList.Comment comment) {
        this.this$1 = holder;
        this.val$comment = comment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_tv:
                this.val$comment.setSeeAll(true);
                this.this$1.mAllTv.setVisibility(8);
                this.this$1.mCommentTv.setMaxLines(Integer.MAX_VALUE);
                return;
            default:
                return;
        }
    }
}
