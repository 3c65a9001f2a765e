/*
 * Turns layout measurement into soft-keyboard events. Each onMeasure subtracts the visible top and
 * the offered height from the screen's maximum size, and calls the listener only when that
 * difference changes.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

	public interface OnSoftKeyboardListener {
		public void onSoftKeyboardChanged(boolean show, int height);

	}

	private OnSoftKeyboardListener listener;
	private int lastHeight = 0;

	Rect visibleRect = new Rect();

	public LinearLayoutThatDetectsSoftKeyboard(Context context) {
		super(context);
	}

	public LinearLayoutThatDetectsSoftKeyboard(Context context,
			AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int currentH = MeasureSpec.getSize(heightMeasureSpec);
		int top = visibleRect.top;
		// With a screen size of 1920, a top of 0 and an offered height of 1200, the difference is
		// 720. That exceeds 128, so the listener gets show=true and 720.
		int heightDifference = ScreenUtil.getMaxScreenSize() - top - currentH;
		// The value is stored even with no listener set, so a listener added later hears nothing
		// until the difference changes again.
		if (lastHeight != heightDifference) {
			if (listener != null) {
				listener.onSoftKeyboardChanged(heightDifference > 128,
						heightDifference);
			}
			lastHeight = heightDifference;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public void setListener(OnSoftKeyboardListener listener) {
		this.listener = listener;

	}

}
