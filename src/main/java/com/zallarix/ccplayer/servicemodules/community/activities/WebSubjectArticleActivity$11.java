package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

/**
 * Retry click handler; it always reloads with the same fixed arguments, whichever view was
 * clicked.
 */
class WebSubjectArticleActivity$11
  implements View.OnClickListener
{
  final WebSubjectArticleActivity activity;

  WebSubjectArticleActivity$11(WebSubjectArticleActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.refresh(20, false);
  }
}
