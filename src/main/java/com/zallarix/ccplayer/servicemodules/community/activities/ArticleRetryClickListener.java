/*
 * Makes a retry click reload the article by calling the activity's refresh with 20 and false, the
 * same call on every click.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

class ArticleRetryClickListener
  implements View.OnClickListener
{
  final WebSubjectArticleActivity activity;

  ArticleRetryClickListener(WebSubjectArticleActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.refresh(20, false);
  }
}
