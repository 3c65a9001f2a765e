/*
 * Handles only the Back key on its down event, asking the fragment's goBackIfPossible whether the
 * key was consumed. Other keys and the up event return false, so the view system handles them.
 */
package com.zallarix.ccplayer.base;

import android.view.KeyEvent;
import android.view.View;

class WebViewFragmentKeyListener implements View.OnKeyListener {
    WebViewFragmentKeyListener(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return fragment.goBackIfPossible();
        } else {
            return false;
        }
    }

    final BaseWebViewFragment fragment;
}
