/*
 * Caps a ListView's height: onMeasure swaps the parent's height spec for AT_MOST listViewHeight
 * pixels, so the list wraps its rows up to that limit.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MaxHeightVariableListView extends ListView {

	private int listViewHeight;

	public MaxHeightVariableListView(Context context) {
		super(context);

	}

	public MaxHeightVariableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MaxHeightVariableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public int getListViewHeight() {
		return listViewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any value above -1, including the initial 0, applies the cap; set -1 or less to keep the
		// parent's spec.
		if (listViewHeight > -1) {
			int customHeightSpec = MeasureSpec.makeMeasureSpec(listViewHeight,
					MeasureSpec.AT_MOST);
			heightMeasureSpec = customHeightSpec;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListViewHeight(int sizeHeight) {
		listViewHeight = sizeHeight;
	}

}
