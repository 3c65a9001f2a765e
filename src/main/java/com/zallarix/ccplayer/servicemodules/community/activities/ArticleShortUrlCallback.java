/*
 * Receives the short-URL lookup for the current article. onSuccess puts the URL in the activity's
 * shortUrl, and convertSuccessAfter also stores it in AppCache under the activity's tId.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.servicemodules.community.models.TiebaUrlModel;
import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class ArticleShortUrlCallback
  extends ApiCallback<TiebaUrlModel>
{
  final WebSubjectArticleActivity activity;

  ArticleShortUrlCallback(WebSubjectArticleActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Besides onSuccess setting shortUrl, the URL is saved to AppCache keyed by tId.
   */
  @Override
  public void convertSuccessAfter(TiebaUrlModel model, Call call, Response rawResponse)
  {
    // The base processing runs before the URL is written to the cache.
    super.convertSuccessAfter(model, call, rawResponse);
    AppCache.saveTieziShortUrl(this.activity.tId, model.getUrl());
  }
  
  /**
   * A failure is ignored, so shortUrl keeps whatever value it had before.
   */
  @Override
  public void onFailure(TiebaUrlModel model, Call call, Response rawResponse) {}
  
  @Override
  public void onSuccess(TiebaUrlModel model, Call call, Response rawResponse)
  {
    this.activity.shortUrl = model.getUrl();
  }
}
