/*
 * Records the selected tab index in the MultipleSearchView's currentTab field each time the tab
 * pager reports a selection.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import com.zallarix.widget.tabbar.TabPagerView;

class TabSwitchListener implements TabPagerView.TabPageListener {
    final MultipleSearchView view;

    TabSwitchListener(MultipleSearchView view) {
        this.view = view;
    }

    @Override
    public void onTabSelected(int index) {
        this.view.currentTab = index;
    }
}
