/*
 * List for loading older messages: a LoadMoreListView with no dividers, a 20dp transparent footer
 * for bottom spacing and the header hint text turned off. A pull at the top bypasses the parent's
 * refresh handling and calls the refresh listener directly.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.xlistview.LoadMoreListView;

public class Pull2LoadHisMessageListView extends LoadMoreListView {
    public Pull2LoadHisMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDivider(null);
        setDividerHeight(0);
        View v = new View(context);
        v.setBackgroundResource(android.R.color.transparent);
        v.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(20.0F)));
        addFooterView(v);

        setShowHintText(false);
    }

    /**
     * Overridden empty, so whatever the parent sets up here is skipped.
     */
    @Override
    protected void initSelector() {

    }

    @Override
    protected void refresh() {

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "refresh : " + triggerHeight + " "
                    + pullRefreshEnabled + " " + refreshListener);

        }
        // Fires only when pull refresh is enabled and a listener is set, and passes null as the
        // argument.
        if (pullRefreshEnabled && refreshListener != null) {
            refreshListener.onPullDownToRefresh(null);
        }

    }

    public void setShowHintText(boolean showText) {
        headerView.setShowHintText(showText);
    }

}
