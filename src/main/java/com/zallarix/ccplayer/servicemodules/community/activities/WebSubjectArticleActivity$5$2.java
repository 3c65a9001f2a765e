package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;

class WebSubjectArticleActivity$5$2
  implements View.OnClickListener
{
  final WebSubjectArticleActivity$5 parent;

  WebSubjectArticleActivity$5$2(WebSubjectArticleActivity$5 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(View view)
  {
    this.parent.this$0.showProcessingDialog(null, true);
    // mLzPost must be non-null because its game id is read; the dialog is shown before the
    // request.
    ApiRequests.addTieziToGame(this.parent.this$0, this.parent.this$0.tId, this.parent.this$0.mLzPost.getGId(), new WebSubjectArticleActivity$5$2$1(this));
  }
}
