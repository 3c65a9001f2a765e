/*
 * Feeds touches on the fragment's title bar into its gestureDetector. Touches on any other view
 * return false without reaching the detector, because && stops at the identity check.
 */
package com.zallarix.ccplayer.base;

import android.view.MotionEvent;
import android.view.View;

class TitleBarFragmentTouchListener implements View.OnTouchListener {

    TitleBarFragmentTouchListener(TitleBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return fragment.mTitleBar == v && fragment.gestureDetector.onTouchEvent(ev);
    }

    final TitleBarFragment fragment;
}
