/*
 * Closes the screen on click by finishing the Activity behind the search view's context; if that
 * context is not an Activity, the cast throws.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.view.View;

/**
 * 关闭按钮
 */
class BaseSearchCloseListener implements View.OnClickListener {

    final BaseSearchView searchView;

    BaseSearchCloseListener(BaseSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        ((Activity) searchView.getContext()).finish();
    }
}
