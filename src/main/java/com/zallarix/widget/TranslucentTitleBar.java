package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

/**
 * A transparent title bar for pages whose header runs under it: a placeholder as tall as the
 * status bar, then the title bar.
 */
public class TranslucentTitleBar extends LinearLayout {

    private final View placeholder;
    private final TitleBar titleBar;

    public TranslucentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        placeholder = new View(context);
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        setStatusBarHeight(params);
        addView(placeholder, params);
        titleBar = createTitleBar();
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
        makeTransparent(titleBar);
        adjustStatusBarLayout(titleBar);
    }

    protected TitleBar createTitleBar() {
        return new TitleBar(getContext());
    }

    protected void makeTransparent(View v) {
        v.setBackgroundColor(Color.TRANSPARENT);
    }

    protected void setStatusBarHeight(ViewGroup.LayoutParams params) {
        params.height = getContext() instanceof Activity ? ScreenUtil.getStatusBarHeight((Activity) getContext()) : 0;
    }

    /** Where the status bar is drawn over the page, the title bar sits below it. */
    protected void adjustStatusBarLayout(View titleBarLayout) {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** The placeholder's (while shown) and the title bar's heights together. */
    public int getTitleBarBottom() {
        int barHeight = titleBar.getHeight() > 0 ? titleBar.getHeight() : ScreenUtil.dipToPx(48f);
        return (placeholder.getVisibility() == GONE ? 0 : placeholder.getLayoutParams().height) + barHeight;
    }

    public void hidePlaceholder() {
        placeholder.setVisibility(GONE);
    }
}
