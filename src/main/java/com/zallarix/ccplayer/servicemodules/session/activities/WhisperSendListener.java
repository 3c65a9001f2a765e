/*
 * Forwards an image path chosen in ChatLayout to BaseWhisperActivity.sendImage, always with 0 as
 * the second argument.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.widget.ChatLayout;

class WhisperSendListener implements ChatLayout.ImageSelectListener {
    final BaseWhisperActivity activity;

    WhisperSendListener(BaseWhisperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSelected(String iconfile) {
        activity.sendImage(iconfile, 0);
    }
}
