/*
 * Resends a failed whisper. It marks the whisper as posting and refreshes the list so the row
 * shows that state, then sends it again with sendToServer set to true.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class WhisperRetryClickListener implements View.OnClickListener {

    private final BaseWhisperActivity activity;
    private final Whisper whisper;

    WhisperRetryClickListener(BaseWhisperActivity activity, Whisper whisper) {

        this.activity = activity;
        this.whisper = whisper;
    }

    @Override
    public void onClick(View v) {

        whisper.state = Whisper.STATE_POSTING;
        activity.adapter.notifyDataSetChanged();
        activity.sendWhisper(whisper, true);
    }
}
