/*
 * ViewPager whose touch handlers catch any Throwable thrown by the superclass, log it when logging
 * is on, and report the event as not handled instead of letting the error propagate.
 */
package com.zallarix.widget.tabbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zallarix.util.AppLogger;

public class ViewPagerFixed extends ViewPager {
	
	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerFixed(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (Throwable e) {
			// With logging off, the error is dropped silently and the method returns false.
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("ViewPagerFixed", e);
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch (Throwable e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("ViewPagerFixed", e);
			}
		}
		return result;
	}

}
