/*
 * Reports the result of adding the article to the user's collection to the activity reached
 * through menuListener.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class CollectCallback
  extends ApiCallback<LzyResponse<MyCollection>>
{
  final ArticleMenuListener menuListener;

  CollectCallback(ArticleMenuListener menuListener)
  {
    this.menuListener = menuListener;
  }
  
  @Override
  public void onFailure(LzyResponse<MyCollection> response, Call call, Response rawResponse)
  {
    // A null failure response becomes code -1000000 with the localized net_error_tips text.
    this.menuListener.activity.onCollectFail(response != null ? response.getCode() : -1000000,
        response != null ? response.getDesc() : AppInfoUtil.getString(R.string.net_error_tips));
  }
  
  @Override
  public void onSuccess(LzyResponse<MyCollection> response, Call call, Response rawResponse)
  {
    // Only the collect id of the returned MyCollection reaches the activity.
    this.menuListener.activity.onCollectSuccess(response.getData().getCollectid());
  }
}
