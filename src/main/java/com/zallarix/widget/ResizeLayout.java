/*
 * Layout that keeps its first laid-out height and reports keyboard show, keyboard hide or other
 * height changes by comparing measured heights between layouts. onMeasure records each height spec
 * size but measures children against the base height once it is known. onLayout compares the first
 * and last heights recorded since the previous layout and then clears the list.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ResizeLayout extends RelativeLayout {
	private int baseHeight = 0;
	private ArrayList<Integer> mesuredHeights = new ArrayList<Integer>();
	private OnResizeListener resizeListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * UNSPECIFIED returns 0, so such passes are recorded as a height of 0.
	 */
	private int getSpecSize(int spec) {
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);

		switch (mode) {
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			return size;

		case MeasureSpec.UNSPECIFIED:
		default:
			return 0;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// A single measure between layouts is ignored. With a base of 1800, heights 1800 then 1100
		// report shown with 700; 1100 then 1800 report hidden with 0; 1100 then 1300 report a
		// change of 500.
		if (mesuredHeights.size() >= 2) {
			int firstHeight = mesuredHeights.get(0);
			int lastHeight = mesuredHeights.get(mesuredHeights.size() - 1);

			int diff = baseHeight - lastHeight;

			if (firstHeight == baseHeight) {
				if (resizeListener != null)
					resizeListener.onKeyboardShown(diff);
			} else if (lastHeight == baseHeight) {
				if (resizeListener != null)
					resizeListener.onKeyboardHidden(diff);
			} else {
				if (resizeListener != null)
					resizeListener.onHeightChanged(diff);
			}

			mesuredHeights.clear();
		} else {
			mesuredHeights.clear();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = getSpecSize(heightMeasureSpec);
		mesuredHeights.add(measuredHeight);

		if (baseHeight != 0) {
			int mode = MeasureSpec.getMode(heightMeasureSpec);
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(baseHeight, mode));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		if (baseHeight == 0)
			baseHeight = h;
	}

	public void setOnResizeListener(OnResizeListener l) {
		resizeListener = l;
	}

	public interface OnResizeListener {
		void onKeyboardShown(int keyboardHeight);

		void onKeyboardHidden(int keyboardHeight);

		void onHeightChanged(int diff);
	}
}
