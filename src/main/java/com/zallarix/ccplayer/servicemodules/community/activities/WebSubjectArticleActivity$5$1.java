package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class WebSubjectArticleActivity$5$1
  implements View.OnClickListener
{
  final WebSubjectArticleActivity$5 parent;

  WebSubjectArticleActivity$5$1(WebSubjectArticleActivity$5 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(View view)
  {
    // mLzPost must be non-null here, because its fields are read below without any check.
    this.parent.this$0.showProcessingDialog2(AppInfoUtil.getString2(R.string.deletting), true);
    // A super admin deleting someone else's post goes through a separate request
    if ((AppContext.getInstance().getAccount().isTiebaSuperAdmin()) && (this.parent.this$0.mLzPost.getAuthorUid() != AppContext.getInstance().getAccount().getUid()))
    {
      // This path sends the author uid and the post tid, while the own-post path needs only tId.
      ApiRequests.fetchClientRidInfo(this.parent.this$0, this.parent.this$0.mLzPost.getAuthorUid(), this.parent.this$0.mLzPost.getTid(), 1, new WebSubjectArticleActivity$5$1$1(this));
      return;
    }
    ApiRequests.deleteTiezi(this.parent.this$0, this.parent.this$0.tId, new WebSubjectArticleActivity$5$1$2(this));
  }
}
