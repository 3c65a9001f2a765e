/*
 * A horizontal scroll view that holds a stop-detection delay of 100, the last seen position and a
 * listener with start, stop, idle and end callbacks.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollViewCustom extends HorizontalScrollView {

	int stopDelay = 100;
	int lastPosition = 0;
	OnScrollStopListener stopListener;
	
    Runnable stopCheckTask = new ScrollEndChecker(this);
    int scrollPosition;

    public interface OnScrollStopListener {
		public void onScrollStart();
		public void onScrollStop();
         public void onScrollIdle();
        public void onScrollEnd();
         
         
    }

    public ScrollViewCustom(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	/**
	 * Replaces any earlier listener; null clears it.
	 */
	public void setOnScrollStopListner(OnScrollStopListener t) {
		this.stopListener = t;
	}


}
