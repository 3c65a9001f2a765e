/*
 * Handles the reply to a set-top request, choosing the success handler by isCancelRed, which is
 * fixed at construction. Failures go to handleSetTopFail, with a null response mapped to -1000000
 * and net_error_tips.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class SetTopCallback
  extends ApiCallback<LzyResponse<String>>
{
  final WebSubjectArticleActivity activity;
  final boolean isCancelRed;
  /**
   * The top value is used only when isCancelRed is set; its handler then receives top - 1, so a
   * top of 3 is reported as 2.
   */
  final int top;

  SetTopCallback(WebSubjectArticleActivity activity, boolean isCancelRed, int top)
  {
    this.activity = activity;
    this.isCancelRed = isCancelRed;
    this.top = top;
  }
  
  @Override
  public void onFailure(LzyResponse<String> response, Call call, Response rawResponse)
  {
    // On failure the message is taken from the data field, not the description.
    this.activity.handleSetTopFail(response != null ? response.getCode() : -1000000,
        response != null ? response.getData() : AppInfoUtil.getString(R.string.net_error_tips));
  }
  
  @Override
  public void onSuccess(LzyResponse<String> response, Call call, Response rawResponse)
  {
    if (this.isCancelRed)
    {
      this.activity.handleSetTopRedSuccess(response.getData(), this.top - 1);
      return;
    }
    this.activity.handleSetTopSuccess(response.getData());
  }
}
