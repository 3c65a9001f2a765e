/*
 * Delivers the Post returned by a comment request to the activity's handleGetTieziCommentSuccess.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class TieziCommentCallback
  extends ApiCallback<LzyResponse<Post>>
{
  final WebSubjectArticleActivity activity;

  TieziCommentCallback(WebSubjectArticleActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(LzyResponse<Post> response, Call call, Response rawResponse)
  {
    // A failure only hides the processing dialog; no message is shown and the response is ignored.
    this.activity.hideProcessingDialog();
  }
  
  @Override
  public void onSuccess(LzyResponse<Post> response, Call call, Response rawResponse)
  {
    this.activity.handleGetTieziCommentSuccess(response.getData());
  }
}
