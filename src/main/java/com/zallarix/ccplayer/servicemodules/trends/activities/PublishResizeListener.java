/*
 * Resize listener that keeps the emotion keyboard, the more panel and the divider of the publish
 * screen in step with the soft keyboard. When the keyboard shows, all three appear and the emotion
 * keyboard takes the keyboard's height. When it hides, all three are hidden unless the emotion
 * panel is open.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.os.Build;
import android.view.View;

import com.zallarix.widget.ResizeLayout;

class PublishResizeListener implements ResizeLayout.OnResizeListener {
    final BasePublishActivity activity;

    PublishResizeListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        activity.morePanel.setVisibility(View.VISIBLE);
        activity.divider.setVisibility(View.VISIBLE);
        // Sizing the panel to the reported keyboard height makes it fill the same space the
        // keyboard used.
        activity.emotionKeyboard.getLayoutParams().height = keyboardHeight;
        activity.emotionKeyboard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        // While emotionShown is set, the panels stay as they are when the keyboard goes away.
        if (activity.emotionShown) {
            return;
        }
        if (Build.VERSION.SDK_INT <= 16) {
            activity.emotionKeyboard.setVisibility(View.INVISIBLE);
        } else {
            activity.emotionKeyboard.setVisibility(View.GONE);
        }
        activity.morePanel.setVisibility(View.INVISIBLE);
        activity.divider.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHeightChanged(int keyboardHeight) {
    }
}
