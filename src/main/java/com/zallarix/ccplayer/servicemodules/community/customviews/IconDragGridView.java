/*
 * Extends the draggable grid so it measures to the full height of all its rows rather than to the
 * height its parent offers.
 */
package com.zallarix.ccplayer.servicemodules.community.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.widget.DragGridView.DragGridView;

public class IconDragGridView extends DragGridView {

    public IconDragGridView(Context context) {
        super(context);
    }

    public IconDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconDragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid grow to full content height (e.g. inside a ScrollView)
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec leaves after the
        // mode bits, and AT_MOST lets the grid report every row.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
