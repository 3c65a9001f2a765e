/*
 * Reacts to selections set on a tab's list: selecting position 0 makes the owning pager show its
 * tab bar if that bar is hidden.
 */
package com.zallarix.widget.tabbar;

import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.LoadMoreWidthBlank;

class TabListSelectionListener implements LoadMoreWidthBlank.OnSetSelectionListener {
    
    final TabListSetupTask setupTask;
    final LoadMoreListView listView;
    
    TabListSelectionListener(TabListSetupTask setupTask, LoadMoreListView listView) {
        this.setupTask = setupTask;
        this.listView = listView;
    }
    
    @Override
    public void onSelection(int position) {
        // 选中位置为0时尝试显示tab
        if (position == 0) {
            // The position goes in as the scroll state. A state of 0 always meets
            // handleListScroll's condition, so the bar shows whenever it is hidden, whatever the
            // list's scroll position.
            setupTask.owner.handleListScroll(listView, position);
        }
    }
}
