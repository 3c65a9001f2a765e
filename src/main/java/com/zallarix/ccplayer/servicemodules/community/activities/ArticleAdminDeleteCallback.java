/*
 * Handles the server reply to an admin delete of the article shown in the activity reached through
 * clickListener.menuListener. Both outcomes first hide the processing dialog. A failure shows a
 * toast or hands a code and message to the activity's generic failure handler. A success
 * broadcasts the deletion, removes the cached copy and leaves the screen.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTiezi;
import com.zallarix.ccplayer.servicemodules.dao.TieziCacheDao;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

class ArticleAdminDeleteCallback
  extends ApiCallback<LzyResponse<String>>
{
  final ArticleDeleteClickListener clickListener;

  ArticleAdminDeleteCallback(ArticleDeleteClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public void onFailure(LzyResponse<String> response, Call call, Response rawResponse)
  {
    this.clickListener.menuListener.activity.hideProcessingDialog();
    // A null response gets the sentinel -1000000, so the check below shows the network-off toast
    // for it, as it does for any reply carrying that code.
    int code;
    if (response != null) {
      code = response.getCode();
    } else {
      code = -1000000;
    }
    // The message comes from the data field, not the description, and is empty when there is no
    // response.
    String message = response != null ? response.getData() : "";
    if (code == -1000000)
    {
      ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), this.clickListener.menuListener.activity, R.drawable.icon_alert);
      return;
    }
    this.clickListener.menuListener.activity.dealAsyncListenrFail(code, message);
  }
  
  @Override
  public void onSuccess(LzyResponse<String> response, Call call, Response rawResponse)
  {
    this.clickListener.menuListener.activity.hideProcessingDialog();
    ToastUtils.showToast("删除帖子成功", this.clickListener.menuListener.activity, R.drawable.tieba_sccg);
    // EventBus subscribers to EBDelTiezi receive the deleted tId before the cache entry is dropped
    // and onBackPressed closes the screen.
    EBDelTiezi event = new EBDelTiezi();
    event.tId = this.clickListener.menuListener.activity.tId;
    EventBus.getDefault().post(event);
    TieziCacheDao.deleteByTid(this.clickListener.menuListener.activity.tId);
    this.clickListener.menuListener.activity.onBackPressed();
  }
}
