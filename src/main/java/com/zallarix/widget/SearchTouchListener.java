/*
 * Touch listener that hides the soft keyboard tied to searchEditText on each finger-down. It
 * returns false so the touched view still receives the event.
 */
package com.zallarix.widget;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.KeyboardUtil;

class SearchTouchListener implements View.OnTouchListener {
    final SearchView owner;

    SearchTouchListener(SearchView view) {
        this.owner = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboardFromContext(owner.searchEditText);
        }
        return false;
    }
}
