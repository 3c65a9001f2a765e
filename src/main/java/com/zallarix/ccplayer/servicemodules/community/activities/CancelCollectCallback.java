/*
 * Reports the result of cancelling the post's collection back to the article activity. The request
 * is started from the article menu, and the activity is reached through that menu listener's
 * activity field.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class CancelCollectCallback
  extends ApiCallback<LzyResponse<String>>
{
  /**
   * Used only to reach its activity. The callback keeps no other state.
   */
  final ArticleMenuListener menuListener;

  CancelCollectCallback(ArticleMenuListener menuListener)
  {
    this.menuListener = menuListener;
  }
  
  @Override
  public void onFailure(LzyResponse<String> response, Call call, Response rawResponse)
  {
    // With no response the handler gets -1000000 and the network error text; success carries no
    // data to use.
    this.menuListener.activity.onCanCelCollectFail(response != null ? response.getCode() : -1000000,
        response != null ? response.getDesc() : AppInfoUtil.getString(R.string.net_error_tips));
  }
  
  @Override
  public void onSuccess(LzyResponse<String> response, Call call, Response rawResponse)
  {
    this.menuListener.activity.onCanCelCollectSuccess();
  }
}
