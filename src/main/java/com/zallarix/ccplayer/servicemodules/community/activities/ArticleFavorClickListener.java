/*
 * Click handler for the favor button. It holds the article activity, and after the visitor check
 * in onClick it asks that activity to make the favor.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;

class ArticleFavorClickListener
  implements View.OnClickListener
{
  /**
   * The activity whose context is used for the login redirect and whose makeFavor runs.
   */
  final WebSubjectArticleActivity activity;

  ArticleFavorClickListener(WebSubjectArticleActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Visitors are redirected to login tagged FAVOR_TIEZI; makeFavor runs only when no redirect
    // happened.
    if (!LoginControlActivity.redirectIfVisitorWithIntent(this.activity.getContext(), null, LoginEvent.FAVOR_TIEZI)) {
      this.activity.makeFavor();
    }
  }
}
