package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;

/**
 * Delete button of the floor confirm dialog. It sends the delete for the floor's pcId under the
 * article tId.
 */
class WebSubjectArticleActivity$8$1 implements View.OnClickListener {
    final WebSubjectArticleActivity$8 this$1;

    WebSubjectArticleActivity$8$1(WebSubjectArticleActivity$8 menuListener) {
        this.this$1 = menuListener;
    }

    @Override
    public void onClick(View view) {
        int pcId = this.this$1.val$floorPost.getPcId();
        ApiRequests.deleteReply(this.this$1.this$0, this.this$1.this$0.tId, pcId, new WebSubjectArticleActivity$8$1$1(this, pcId));
    }
}
