/*
 * Puts the draft message into the input box with emotion spans at size 16, then shows the
 * multimedia controls only when the resulting text is empty.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;

class UpdateTitleRunnable implements Runnable {

    private final BaseWhisperActivity activity;

    UpdateTitleRunnable(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.editText.setText(EmotionParser.buildSizedEmotionSpannable(activity.draftWhisper.message, false, 16));
        activity.chatLayout.setMultimediaVisibility(activity.editText.length() == 0);
    }
}
