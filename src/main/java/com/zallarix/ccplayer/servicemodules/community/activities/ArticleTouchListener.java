/*
 * Stores the coordinates of every touch on the web view in the activity's touchX and touchY and
 * logs them.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.AppLogger;

class ArticleTouchListener
  implements View.OnTouchListener
{
  final WebSubjectArticleActivity activity;

  ArticleTouchListener(WebSubjectArticleActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    this.activity.touchX = event.getX();
    this.activity.touchY = event.getY();
    AppLogger.logDebug("WebSubjectArticle", "slWebView onTouch,x=" + event.getX() + ",y=" + event.getY());
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}
