/*
 * Opens the reply editor for the loaded article after a chain of guards, any of which ends the
 * click without opening it.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.widget.util.ToastUtils;

class ArticleReplyClickListener
  implements View.OnClickListener
{
  final WebSubjectArticleActivity activity;

  ArticleReplyClickListener(WebSubjectArticleActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // When redirectIfVisitorWithIntent returns true, a visitor is sent to login tagged with
    // LoginEvent.REPLY_TIEZI and the click stops here.
    if (LoginControlActivity.redirectIfVisitorWithIntent(this.activity.getContext(), null, LoginEvent.REPLY_TIEZI)) {
      return;
    }
    // A reply needs the loaded post for its group and tid, so nothing happens before it arrives.
    if (this.activity.mLzPost == null) {
      return;
    }
    if (this.activity.checkUserPan()) {
      return;
    }
    // Replies are allowed only for status POSTED; any other status shows a toast saying the post
    // has not been sent successfully.
    if (this.activity.tieziStatus != Post.Status.POSTED)
    {
      ToastUtils.showToast(this.activity.getContext(), "帖子还未发送成功");
      return;
    }
    // The group id, group name and tid come from the loaded post; the other arguments are fixed
    // literals.
    WebTiebaPublishActivity.startToMe(this.activity.getContext(), this.activity.mLzPost.getGId(), this.activity.mLzPost.getGName(), -1, 1, this.activity.mLzPost.getTid(), 1, 10001);
  }
}
