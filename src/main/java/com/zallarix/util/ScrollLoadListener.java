/*
 * RecyclerView scroll listener that pauses and resumes image loading as the scroll state changes.
 * It then passes every scroll callback on to an optional delegate.
 */
package com.zallarix.util;

import android.support.v7.widget.RecyclerView;

import com.zallarix.lib.imageloader.BaseImageLoader;

public class ScrollLoadListener extends RecyclerView.OnScrollListener {
  private final RecyclerView.OnScrollListener delegate;

  /**
   * When non-null, this is used instead of imageLoader in every state.
   */
  private BaseImageLoader listener;
  private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
  private final boolean pauseOnFling;
  private final boolean pauseOnScroll;

  public ScrollLoadListener(
      com.nostra13.universalimageloader.core.ImageLoader imageLoader,
      boolean pauseOnFling,
      boolean pauseOnScroll,
      RecyclerView.OnScrollListener customListener) {
    this.imageLoader = imageLoader;
    this.pauseOnFling = pauseOnFling;
    this.pauseOnScroll = pauseOnScroll;
    delegate = customListener;
  }

  /**
   * States 0, 1 and 2 match RecyclerView's idle, dragging and settling constants. So pauseOnFling
   * controls the dragging state, pauseOnScroll controls the settling state, and idle always
   * resumes.
   */
  @Override public void onScrollStateChanged(RecyclerView view, int scrollState) {

    switch (scrollState) {
      case 0: // When scrolling stopped, resume image loading.
        if (listener != null) {
          listener.resume();
        } else {
          if (imageLoader != null) {
            imageLoader.resume();
          }
        }
        break;
      case 1: // When scroll started, process according to pauseOnFling setting.
        if (pauseOnFling) {
          if (listener != null) {
            listener.pause();
          } else if (imageLoader != null) {
            imageLoader.pause();
          }
        }
        break;
      case 2: // When settling, process according to pauseOnScroll flag.
        if (pauseOnScroll) {
          if (listener != null) {
            listener.pause();
          } else if (imageLoader != null) {
            imageLoader.pause();
          }
        }
        break;
      default:
        break;
    }
    // The delegate is called after the loader has been paused or resumed, for every state
    // including unknown ones.
    if (delegate != null) {
      delegate.onScrollStateChanged(view, scrollState);
    }
  }

  @Override public void onScrolled(RecyclerView view, int dx, int dy) {
    // Scroll offsets do not affect loading and are only passed on to the delegate.
    if (delegate != null) {
      delegate.onScrolled(view, dx, dy);
    }
  }
}
