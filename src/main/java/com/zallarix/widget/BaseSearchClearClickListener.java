/*
 * On click, hides the key tip with empty text first and only then runs performSearch on the owning
 * search view.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 隐藏提示并搜索
 */
class BaseSearchClearClickListener implements View.OnClickListener {

    final BaseSearchView searchView;

    BaseSearchClearClickListener(BaseSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.showKeyTip(View.GONE, "");
        searchView.performSearch();
    }
}
