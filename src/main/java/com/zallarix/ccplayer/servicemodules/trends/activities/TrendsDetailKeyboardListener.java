/*
 * Soft keyboard listener for TrendsDetailActivity that resizes the detail fragment's spacer: 500
 * with a comment offset equal to the keyboard height when the keyboard shows, and 0 when it hides.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.servicemodules.trends.fragments.TrendsDetailFragment;
import com.zallarix.widget.LinearLayoutThatDetectsSoftKeyboard;

class TrendsDetailKeyboardListener implements LinearLayoutThatDetectsSoftKeyboard.OnSoftKeyboardListener {
    final TrendsDetailActivity activity;

    TrendsDetailKeyboardListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSoftKeyboardChanged(boolean shown, int height) {
        // A set listenForKeyboard swallows exactly one change and clears itself, so that event
        // leaves the fragment untouched.
        if (activity.listenForKeyboard) {
            activity.listenForKeyboard = false;
        } else if (activity.mFragment != null) {
            TrendsDetailFragment fragment = (TrendsDetailFragment) activity.mFragment;
            if (shown) {
                fragment.setSpacerHeight(500);
                fragment.setCommentOffset(height);
                return;
            }
            fragment.setSpacerHeight(0);
        }
    }
}
