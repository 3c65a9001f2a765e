package com.zallarix.ccplayer.servicemodules.community.activities;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of adding the post to its game; both outcomes go straight to the activity's apply-elite
 * handlers.
 */
class WebSubjectArticleActivity$5$2$1
  extends b<SimpleResponse>
{
  final WebSubjectArticleActivity$5$2 parent;

  WebSubjectArticleActivity$5$2$1(WebSubjectArticleActivity$5$2 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onFailure(SimpleResponse response, Call call, Response rawResponse)
  {
    this.parent.parent.this$0.handleApplyEliteFailure(response);
  }
  
  @Override
  public void onSuccess(SimpleResponse response, Call call, Response rawResponse)
  {
    this.parent.parent.this$0.handleApplyEliteSuccess();
  }
}
