/*
 * Routes the server's reply to an apply-elite request back to the article screen, reached through
 * the click listener that sent it; the raw call and response are not used.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of the apply-elite request; both outcomes go straight to the activity's apply-elite
 * handlers.
 */
class ApplyEliteCallback
  extends ApiCallback<SimpleResponse>
{
  final ApplyEliteClickListener clickListener;

  ApplyEliteCallback(ApplyEliteClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public void onFailure(SimpleResponse response, Call call, Response rawResponse)
  {
    // The failed response object is handed to the activity's handler without being read here.
    this.clickListener.menuListener.activity.handleApplyEliteFailure(response);
  }
  
  @Override
  public void onSuccess(SimpleResponse response, Call call, Response rawResponse)
  {
    this.clickListener.menuListener.activity.handleApplyEliteSuccess();
  }
}
