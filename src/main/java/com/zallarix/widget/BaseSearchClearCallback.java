/*
 * Reacts to the clear action of a ClearEditText by emptying the search view's key, calling its
 * onNetworkUnavailable and then hiding the prompt view.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 清除回调
 */
class BaseSearchClearCallback implements ClearEditText.OnClearListener {

    final BaseSearchView searchView;

    BaseSearchClearCallback(BaseSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClear() {
        searchView.searchKey = "";
        searchView.onNetworkUnavailable();
        // promptView may be absent, so it is hidden only when it has been set.
        if (searchView.promptView != null) {
            searchView.promptView.setVisibility(View.GONE);
        }
    }
}
