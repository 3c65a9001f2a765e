package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.models.PostReply;

/**
 * Delete delegate for one reply. The request uses the reply's getPCid() and passes on the
 * deleteType chosen by whoever calls delete.
 */
class WebSubjectArticleActivity$7 implements TiebaControlUtil.TieziDeleteDelegate {
    final WebSubjectArticleActivity this$0;
    final PostReply val$postReply;

    WebSubjectArticleActivity$7(WebSubjectArticleActivity webSubjectArticleActivity, PostReply postReply) {
        this.this$0 = webSubjectArticleActivity;
        this.val$postReply = postReply;
    }

    @Override
    public void delete(int deleteType) {
        int pCid = this.val$postReply.getPCid();
        ApiRequests.deleteReplyByPrid(this.this$0, pCid, deleteType, new WebSubjectArticleActivity$7$1(this));
    }
}
