/*
 * Passes each scroll position change, with the old position, to an optional listener, and reports
 * vertical over-scroll clamping.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes to an OnScrollListener.
 */
public class ScrollListenerScrollView extends ScrollView {

	/**
	 * A null listener turns off both callbacks.
	 */
	private OnScrollListener listener;

	public interface OnScrollListener {
		void onScrollChanged(ScrollListenerScrollView scrollView, int x,
							  int y, int oldx, int oldy);

		void onOverScrolled(boolean clampedY);
	}

	public ScrollListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListenerScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {

		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// At the top edge the clamped scrollY is 0, so that case is not reported; the listener
		// gets only clampedY, not the position.
		if (scrollY != 0 && listener != null) {
			listener.onOverScrolled(clampedY);
		}
	}


}
