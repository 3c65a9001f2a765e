/*
 * Forwards the result of a delete request to the activity reached through
 * clickListener.menuListener, with no handling of its own.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class ArticleDeleteCallback
  extends ApiCallback<SimpleResponse>
{
  final ArticleDeleteClickListener clickListener;

  ArticleDeleteCallback(ArticleDeleteClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public void onFailure(SimpleResponse response, Call call, Response rawResponse)
  {
    this.clickListener.menuListener.activity.handleDeleteTieziPostFailure(response);
  }
  
  @Override
  public void onSuccess(SimpleResponse response, Call call, Response rawResponse)
  {
    // tId is read from the activity when the reply arrives, not when the request was sent.
    this.clickListener.menuListener.activity.handleDeleteTieziPostSuccess(this.clickListener.menuListener.activity.tId);
  }
}
