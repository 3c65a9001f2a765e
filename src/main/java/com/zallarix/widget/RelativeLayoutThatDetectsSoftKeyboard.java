/*
 * Layout that works out the soft keyboard's height on every measure and reports changes to a
 * listener. Its context must be an Activity, because it reads that window's visible display frame.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;

public class RelativeLayoutThatDetectsSoftKeyboard extends RelativeLayout {

	private int lastKeyboardHeight = 0;

	public RelativeLayoutThatDetectsSoftKeyboard(Context context) {
		super(context);
	}

	public RelativeLayoutThatDetectsSoftKeyboard(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	Rect windowRect = new Rect();

	/**
	 * A height above this many pixels counts as the keyboard being shown. setKeyboardsHeight
	 * replaces this value.
	 */
	int keyboardThreshold = 132;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
		final Activity activity = (Activity) getContext();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(windowRect);
		int top = windowRect.top;

		// 屏幕高度减去状态栏和当前布局高度，得到被软键盘占去的高度
		int diff = ScreenUtil.getMaxScreenSize() - top - proposedheight;

		// Reports only when the computed height differs from the last one, and the stored value
		// updates even with no listener set. For example, a max screen size of 1920, top 72 and
		// proposed height 1000 give a diff of 848, which exceeds 132 and is reported as shown.
		if (lastKeyboardHeight != diff) {
			if (listener != null) {

				if (AppLogger.isDebugEnabled()) {
					AppLogger.logDebug("HomeActivity",
							"RelativeLayoutThatDetectsSoftKeyboard diff : "
									+ diff);
				}
				listener.onSoftKeyboardShown(diff > keyboardThreshold, diff);
			}
			lastKeyboardHeight = diff;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setKeyboardsHeight(int height) {
		this.keyboardThreshold = height;
	}

	private SoftKeyboardListener listener;

	public void setListener(SoftKeyboardListener listener) {
		this.listener = listener;
	}

	public static interface SoftKeyboardListener {
		public void onSoftKeyboardShown(boolean isShowing, int keyboardHeight);
	}
}
