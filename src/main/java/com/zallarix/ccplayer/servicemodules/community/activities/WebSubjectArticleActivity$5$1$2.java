package com.zallarix.ccplayer.servicemodules.community.activities;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of the own-post delete via deleteTiezi; both outcomes go to the activity, success with
 * the current tId.
 */
class WebSubjectArticleActivity$5$1$2
  extends b<SimpleResponse>
{
  final WebSubjectArticleActivity$5$1 parent;

  WebSubjectArticleActivity$5$1$2(WebSubjectArticleActivity$5$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onFailure(SimpleResponse response, Call call, Response rawResponse)
  {
    this.parent.parent.this$0.handleDeleteTieziPostFailure(response);
  }
  
  @Override
  public void onSuccess(SimpleResponse response, Call call, Response rawResponse)
  {
    this.parent.parent.this$0.handleDeleteTieziPostSuccess(this.parent.parent.this$0.tId);
  }
}
