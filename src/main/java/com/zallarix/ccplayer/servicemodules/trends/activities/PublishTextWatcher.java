package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Context;
import android.text.Editable;

import com.zallarix.widget.emotionkbd.util.EmotionTextWatcher;

/**
 * Emotion text watcher that calls refreshState after every edit so the activity can update its
 * controls for the new text.
 */
class PublishTextWatcher extends EmotionTextWatcher {
    final BasePublishActivity activity;

    PublishTextWatcher(BasePublishActivity activity, Context context, int count, int start) {
        super(context, count, start);
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The superclass runs first, so refreshState sees the text after EmotionTextWatcher has
        // handled it.
        super.afterTextChanged(s);
        activity.refreshState();
    }
}
