/*
 * Customizes the translucent title bar by supplying a SessionTitleBar as its inner bar and forcing
 * the status bar spacer height to zero. The makeTransparent and adjustStatusBarLayout overrides
 * only delegate to the parent.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HomeTranslucentTitleBar extends TranslucentTitleBar {

    public HomeTranslucentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TitleBar createTitleBar() {
        // Returns a new SessionTitleBar on each call.
        return new SessionTitleBar(getContext());
    }

    @Override
    protected void makeTransparent(View v) {
        super.makeTransparent(v);
    }

    @Override
    protected void setStatusBarHeight(ViewGroup.LayoutParams params) {
        // Zero height reserves no space for the status bar, whatever the parent would compute.
        params.height = 0;
    }

    @Override
    protected void adjustStatusBarLayout(final View titleBarLayout) {
        super.adjustStatusBarLayout(titleBarLayout);
    }
}
