/*
 * ImageView whose draw and dispatchDraw catch any Throwable thrown by the superclass drawing, so a
 * failure ends that draw call instead of propagating. The error is logged as a warning with its
 * trace under the tag HomeActivity, but only when AppLogger logging is enabled; otherwise it is
 * dropped silently.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallarix.util.AppLogger;

public class BaseImageView extends ImageView {

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public BaseImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Throwable e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
		} catch (Throwable e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
	}

}
