package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.util.input.keyboard.KeyboardHelper;

/**
 * Forwards only input-state changes. Reset and open-state callbacks do nothing.
 */
class InputStateListener implements KeyboardHelper.StateListener {

    private final BaseWhisperActivity activity;

    InputStateListener(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onInputStateChanged(boolean isInput) {
        activity.handleInputStateChanged(isInput);
    }

    @Override
    public void onOpenStateChanged(boolean isOpen) {

    }
}
