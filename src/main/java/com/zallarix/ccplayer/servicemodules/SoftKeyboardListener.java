/*
 * Adjusts the home screen when the layout reports the soft keyboard showing or hiding. It shares a
 * call counter with the activity and reaches the game hub fragment through findFragment.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.servicemodules.trends.fragments.GameHubFragment;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.RelativeLayoutThatDetectsSoftKeyboard;

class SoftKeyboardListener
        implements RelativeLayoutThatDetectsSoftKeyboard.SoftKeyboardListener {

    final HomeActivity activity;

    SoftKeyboardListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSoftKeyboardShown(boolean showing, int keyboardHeight) {
        // Every callback raises the activity's pendingIndex, and only calls that push it above 2
        // act. If it starts at 0, the first two calls raise it to 1 and 2 and are ignored. The
        // third call reaches 3 and takes effect.
        activity.pendingIndex++;
        if (activity.pendingIndex > 2) {
            if (AppLogger.isDebugEnabled())
                AppLogger.logDebug("HomeActivity", "onSoftKeyboardShown " + showing);
            GameHubFragment gameHubFragment = (GameHubFragment) activity
                    .findFragment(GameHubFragment.class);
            // When the keyboard is shown, the game hub page gets the larger offset and the
            // keyboard height. When it is hidden, the view pager is redrawn and the page offset
            // reset. Fragment calls are skipped if the fragment is not found.
            if (showing) {
                if (gameHubFragment != null) {
                    gameHubFragment.setPageOffsetLarge();
                    gameHubFragment.setKeyboardHeight(keyboardHeight);
                }
            } else {
                activity.viewPager.invalidate();
                if (gameHubFragment != null) {
                    gameHubFragment.resetPageOffset();
                }
            }
        }
    }
}
