/*
 * Grid for use inside a scrolling parent. It measures to the full height of all rows and drops
 * every ACTION_MOVE so it never scrolls itself. A listener decides whether touches landing outside
 * any item are consumed.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	public static interface OnTouchInvalidPositionListener {
		/**
		 * 点击无效位置回调
		 * 
		 * @param motionEvent
		 *            MotionEvent#getActionMasked() 的值
		 * @return 是否消费事件
		 */
		public boolean onInvalidPositionTouch(int motionEvent);
	}

	public OnTouchInvalidPositionListener touchInvalidPositionListener;

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events count as handled and never reach the grid or its children.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {//屏蔽ACTION_MOVE
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so every row is
		// measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchInvalidPositionListener == null) {
			return super.onTouchEvent(ev);
		}

		if (!isEnabled()) {
			// A disabled view that is clickable still consumes the touch
			// events, it just doesn't respond to them.
			return isClickable() || isLongClickable();
		}

		if (pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			// The grid still processes the event; the listener's result decides consumption.
			super.onTouchEvent(ev);
			return touchInvalidPositionListener
					.onInvalidPositionTouch(ev.getActionMasked());
		}

		return super.onTouchEvent(ev);
	}

	public void setOnTouchInvalidPositionListener(
			OnTouchInvalidPositionListener listener) {
		touchInvalidPositionListener = listener;
	}
}
