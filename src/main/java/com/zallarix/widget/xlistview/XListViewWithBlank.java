/*
 * XListView variant whose list is a LoadMoreWidthBlank and whose loading panel is pushed down by
 * top padding, set at first to the tab bar height. setBlankPadding changes that padding and the
 * list's blank height together. Both setters cast the list, which works because createListView
 * here always builds that type.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.ccplayer.app.AppContext;
import com.cyrovel.kxzd.R;

public class XListViewWithBlank  extends XListView {
    public XListViewWithBlank(Context context) {
        super(context);
    }

    public XListViewWithBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLoadingView() {
        super.initLoadingView();
        // getDimension returns pixels as a float; the int cast drops the fraction.
        int margin = (int) AppContext.getInstance().getResources().getDimension(R.dimen.tabbar_height);
        loadingContainer.setPadding(0, margin, 0, 0);
    }

    public void setBlankPadding(int blankHeight) {
        loadingContainer.setPadding(0, blankHeight, 0, 0);
        LoadMoreWidthBlank blank = (LoadMoreWidthBlank) listView;
        blank.setBlankHeight(blankHeight);
    }

    @Override
    protected LoadMoreListView createListView() {
        LoadMoreWidthBlank loadMoreListView = new LoadMoreWidthBlank(getContext());
        loadMoreListView.setId(android.R.id.list);
        return loadMoreListView;
    }

    public void setHeaderHeight(int headerHeight) {
        LoadMoreWidthBlank blank = (LoadMoreWidthBlank) listView;
        blank.setHeaderHeight(headerHeight);
    }
}
