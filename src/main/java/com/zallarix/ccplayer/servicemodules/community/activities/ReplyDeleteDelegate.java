/*
 * Delete step for one reply, called through TiebaControlUtil's TieziDeleteDelegate with a
 * deleteType from the caller; it sends deleteReplyByPrid for the reply's PCid, and
 * ReplyDeleteCallback receives this delegate with the answer.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.models.PostReply;

class ReplyDeleteDelegate implements TiebaControlUtil.TieziDeleteDelegate {
    final WebSubjectArticleActivity activity;
    final PostReply postReply;

    ReplyDeleteDelegate(WebSubjectArticleActivity activity, PostReply postReply) {
        this.activity = activity;
        this.postReply = postReply;
    }

    @Override
    public void delete(int deleteType) {
        ApiRequests.deleteReplyByPrid(this.activity, this.postReply.getPCid(), deleteType, new ReplyDeleteCallback(this));
    }
}
