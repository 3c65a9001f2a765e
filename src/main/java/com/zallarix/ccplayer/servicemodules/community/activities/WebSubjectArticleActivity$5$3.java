package com.zallarix.ccplayer.servicemodules.community.activities;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Cancel-elite result; the failure handler receives the SimpleResponse as is, with no code or
 * message taken out here.
 */
class WebSubjectArticleActivity$5$3
  extends b<SimpleResponse>
{
  final WebSubjectArticleActivity$5 parent;

  WebSubjectArticleActivity$5$3(WebSubjectArticleActivity$5 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onFailure(SimpleResponse response, Call call, Response rawResponse)
  {
    this.parent.this$0.handleCancelEliteFail(response);
  }
  
  @Override
  public void onSuccess(SimpleResponse response, Call call, Response rawResponse)
  {
    this.parent.this$0.handleCancelEliteSuccess();
  }
}
