/*
 * Delete button of the article delete dialog opened by ArticleMenuListener action 2: it shows a
 * deleting progress dialog, then sends one of two delete requests, and each request's callback
 * receives this listener.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class ArticleDeleteClickListener
  implements View.OnClickListener
{
  final ArticleMenuListener menuListener;

  ArticleDeleteClickListener(ArticleMenuListener menuListener)
  {
    this.menuListener = menuListener;
  }
  
  @Override
  public void onClick(View view)
  {
    this.menuListener.activity.showProgressDialog(AppInfoUtil.getString(R.string.deletting), true);
    // A super admin deleting someone else's post goes through a separate request
    if ((AppContext.getInstance().getAccount().isTiebaSuperAdmin()) && (this.menuListener.activity.mLzPost.getAuthorUid() != AppContext.getInstance().getAccount().getUid()))
    {
      // Admin path, keyed by the post's author uid and tid with the fixed value 1 and answered by
      // ArticleAdminDeleteCallback; the return keeps the ordinary delete from being sent as well.
      ApiRequests.manageDelete(this.menuListener.activity, this.menuListener.activity.mLzPost.getAuthorUid(), this.menuListener.activity.mLzPost.getTid(), 1, new ArticleAdminDeleteCallback(this));
      return;
    }
    // Reached when the account is not a tieba super admin, or is the post's own author; the post
    // is deleted by the activity's tId.
    ApiRequests.deleteTiezi(this.menuListener.activity, this.menuListener.activity.tId, new ArticleDeleteCallback(this));
  }
}
