/*
 * Confirm button of the apply-elite dialog that ArticleMenuListener opens for action 4: it shows a
 * processing dialog and sends the elite application for the activity's tId and the post's gId,
 * answered by ApplyEliteCallback.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;

class ApplyEliteClickListener
  implements View.OnClickListener
{
  final ArticleMenuListener menuListener;

  ApplyEliteClickListener(ArticleMenuListener menuListener)
  {
    this.menuListener = menuListener;
  }
  
  @Override
  public void onClick(View view)
  {
    this.menuListener.activity.showProcessingDialog(null, true);
    ApiRequests.applyElite(this.menuListener.activity, this.menuListener.activity.tId, this.menuListener.activity.mLzPost.getGId(), new ApplyEliteCallback(this));
  }
}
