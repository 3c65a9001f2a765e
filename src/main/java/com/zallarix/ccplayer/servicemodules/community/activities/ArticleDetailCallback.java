/*
 * Routes an article-detail reply, a TieziDetail holding a post and a list, to
 * WebSubjectArticleActivity according to the load type fixed at construction. A cached reply is
 * used only for the init type. Network replies go to the refresh, load-more or load-previous
 * handlers.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.community.models.TieziDetail;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class ArticleDetailCallback
  extends ApiCallback<LzyResponse<TieziDetail>>
{
  final WebSubjectArticleActivity activity;
  /**
   * Load kind chosen by the caller: it is checked with BaseXListViewActivity.isTypeRefresh,
   * compared to 2 for load-more, and any other value is handled as load-previous.
   */
  final int type;

  ArticleDetailCallback(WebSubjectArticleActivity activity, int type)
  {
    this.activity = activity;
    this.type = type;
  }
  
  @Override
  public void onCacheSuccess(LzyResponse<TieziDetail> response, Call call)
  {
    // Cached data is drawn only when isTypeInit accepts the type, so refresh and paging calls
    // never render from the cache.
    if (BaseXListViewActivity.isTypeInit(this.type))
    {
      this.activity.refreshData(response.getData().getPost(), response.getData().getList());
    }
  }
  
  @Override
  public void onFailure(LzyResponse<TieziDetail> response, Call call, Response rawResponse)
  {
    if (BaseXListViewActivity.isTypeRefresh(this.type))
    {
      // A null response is reported as code -1000000 with the localized net_error_tips text, and
      // every failure branch uses this same fallback.
      this.activity.handleRefreshFail(response != null ? response.getCode() : -1000000,
          response != null ? response.getDesc() : AppInfoUtil.getString(R.string.net_error_tips));
      return;
    }
    if (this.type == 2)
    {
      this.activity.handleLoadMoreFail(response != null ? response.getCode() : -1000000,
          response != null ? response.getDesc() : AppInfoUtil.getString(R.string.net_error_tips));
      return;
    }
    this.activity.handleLoadPreFail(response != null ? response.getCode() : -1000000,
        response != null ? response.getDesc() : AppInfoUtil.getString(R.string.net_error_tips));
  }
  
  @Override
  public void onSuccess(LzyResponse<TieziDetail> response, Call call, Response rawResponse)
  {
    TieziDetail data = response.getData();
    if (BaseXListViewActivity.isTypeRefresh(this.type))
    {
      // Only the refresh branch passes the post; the paging branches pass just the list.
      this.activity.handleRefreshSuccess(data.getPost(), data.getList());
      return;
    }
    if (this.type == 2)
    {
      this.activity.handleLoadMoreSuccess(data.getList());
      return;
    }
    this.activity.handleLoadPreSuccess(data.getList());
  }
}
