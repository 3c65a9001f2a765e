/*
 * Drives the search view from edits to its text box, reading and writing the view's fields
 * directly. After each change it hides the prompt and footer, then lets the search listener clear
 * shown results. Finally it either searches at once when autoSearch is on, or shows or hides a tip
 * carrying the typed key. Only afterTextChanged does any work; the other two callbacks are empty.
 */
package com.zallarix.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索监听
 */
class BaseSearchTextWatcher implements TextWatcher {

    final BaseSearchView searchView;

    BaseSearchTextWatcher(BaseSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (searchView.promptView != null && !searchView.autoSearch && searchView.promptView.getVisibility() == View.VISIBLE) {
            searchView.promptView.setVisibility(View.GONE);
        }
        if (searchView.footerView != null) {
            searchView.footerView.setVisibility(View.GONE);
        }
        // Because && binds tighter than ||, this holds when the adapter has rows or the prompt is
        // still visible; with autoSearch on, the step above never hid the prompt.
        if (searchView.adapter != null && searchView.adapter.getCount() != 0 || searchView.promptView != null && searchView.promptView.getVisibility() == View.VISIBLE) {
            if (searchView.searchListener != null) {
                searchView.searchKey = "";
                searchView.onNetworkUnavailable();
                searchView.searchListener.onClear();
            }
        }
        if (searchView.autoSearch) {
            searchView.searchKey = searchView.searchEditText.getText().toString();
            searchView.performSearch();
        } else {
            // Empty text, for example after deleting the last letter, resets the key and hides the
            // tip instead of showing a tip for an empty key.
            if (s.length() == 0) {
                searchView.searchKey = "";
                searchView.onNetworkUnavailable();
                searchView.showKeyTip(View.GONE, "");
            } else {
                searchView.showKeyTip(View.VISIBLE, s.toString());
            }
        }
    }
}
