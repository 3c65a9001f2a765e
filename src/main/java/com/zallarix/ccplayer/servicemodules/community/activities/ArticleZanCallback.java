/*
 * Applies the result of a like toggle on the shown article and re-enables the activity's zanBtn. A
 * success updates the post, refreshes the favour and comment display, and broadcasts the new
 * state. A failure picks between checkUserPan, the generic failure handler and a network-off
 * toast.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBZanTiezi;
import com.zallarix.ccplayer.servicemodules.community.models.TieZiZanModel;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

class ArticleZanCallback
  extends ApiCallback<LzyResponse<TieZiZanModel>>
{
  final WebSubjectArticleActivity activity;

  ArticleZanCallback(WebSubjectArticleActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(LzyResponse<TieZiZanModel> response, Call call, Response rawResponse)
  {
    this.activity.zanBtn.setClickable(true);
    // Code 1301 goes to checkUserPan instead of the generic failure handler.
    if ((response != null) && (response.getCode() == 1301))
    {
      this.activity.checkUserPan();
      return;
    }
    // Any other server code goes to dealAsyncListenrFail, while a null response or the -1000000
    // sentinel falls through to the network-off toast.
    if ((response != null) && (response.getCode() != -1000000))
    {
      this.activity.dealAsyncListenrFail(response.getCode(), response.getDesc());
      return;
    }
    ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), this.activity, R.drawable.icon_alert);
  }
  
  @Override
  public void onSuccess(LzyResponse<TieZiZanModel> response, Call call, Response rawResponse)
  {
    // When no post is loaded the reply is dropped and zanBtn is left as it is.
    if (this.activity.mLzPost != null)
    {
      TieZiZanModel data = response.getData();
      // The favour flag is flipped locally rather than read from the reply, while the count comes
      // from the server. The EBZanTiezi event carries both values.
      this.activity.mLzPost.switchFavour();
      this.activity.mLzPost.setFavourNum(data.getCount());
      this.activity.setFavorAndComment();
      EBZanTiezi event = new EBZanTiezi();
      event.tId = this.activity.tId;
      event.favor = this.activity.mLzPost.getFavour();
      event.favorCount = data.getCount();
      EventBus.getDefault().post(event);
      this.activity.zanBtn.setClickable(true);
      StatisticsUtil.onEvent(this.activity, "sq_dianzan");
    }
  }
}
