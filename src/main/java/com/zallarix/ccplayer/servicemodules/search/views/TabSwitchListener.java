package com.zallarix.ccplayer.servicemodules.search.views;

import com.zallarix.widget.tabbar.TabPagerView;

/**
 * Only stores the selected index in MultipleSearchView.currentTab. It starts no reload by itself.
 */
class TabSwitchListener implements TabPagerView.TabPageListener {
    final MultipleSearchView view;

    TabSwitchListener(MultipleSearchView paramMultipleSearchView) {
        this.view = paramMultipleSearchView;
    }

    @Override
    public void onTabSelected(int paramInt) {
        this.view.currentTab = paramInt;
    }
}
