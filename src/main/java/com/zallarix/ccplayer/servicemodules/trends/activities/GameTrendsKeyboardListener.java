package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.servicemodules.trends.fragments.SubGameHubFragment;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.RelativeLayoutThatDetectsSoftKeyboard;

/**
 * Keyboard listener that counts its calls in the activity's keyboardCallCount.
 */
class GameTrendsKeyboardListener implements RelativeLayoutThatDetectsSoftKeyboard.SoftKeyboardListener {
    final GameTrendsActivity activity;

    GameTrendsKeyboardListener(GameTrendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSoftKeyboardShown(boolean shown, int keyboardHeight) {
        // The counter goes up on every callback and acts only once it exceeds 2. Starting from 0,
        // the first two callbacks are skipped.
        activity.keyboardCallCount++;
        if (activity.keyboardCallCount > 2) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", "onSoftKeyboardShown " + shown);
            }
            if (shown) {
                // A shown keyboard only stores its height in a static field. A hidden keyboard
                // resets the reply spacer.
                SubGameHubFragment.keyboardHeight = keyboardHeight;
            } else {
                activity.resetReplySpacer();
            }
        }
    }
}
