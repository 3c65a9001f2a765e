/*
 * Keeps the feedback screen's submit state in step with its text field. The activity re-checks its
 * own condition on every change.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Submit is enabled while the feedback text is not blank.
 */
class FeedbackTextWatcher implements TextWatcher {

	final SettingFeedbackActivity activity;

	FeedbackTextWatcher(SettingFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after the edit is applied, so updateSubmitState sees the new text, including an
		// emptied field.
		activity.updateSubmitState();
	}
}
