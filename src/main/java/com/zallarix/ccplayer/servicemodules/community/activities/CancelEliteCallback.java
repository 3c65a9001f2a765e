/*
 * Passes the reply to a cancel-elite request to the activity reached through menuListener: the raw
 * SimpleResponse goes to handleCancelEliteFail, and a success only calls handleCancelEliteSuccess
 * without the response.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class CancelEliteCallback
  extends ApiCallback<SimpleResponse>
{
  final ArticleMenuListener menuListener;

  CancelEliteCallback(ArticleMenuListener menuListener)
  {
    this.menuListener = menuListener;
  }
  
  @Override
  public void onFailure(SimpleResponse response, Call call, Response rawResponse)
  {
    this.menuListener.activity.handleCancelEliteFail(response);
  }
  
  @Override
  public void onSuccess(SimpleResponse response, Call call, Response rawResponse)
  {
    this.menuListener.activity.handleCancelEliteSuccess();
  }
}
