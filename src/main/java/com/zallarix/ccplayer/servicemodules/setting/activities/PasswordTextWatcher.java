package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * The new password field: its clear icon shows only while it holds text, and the submit button follows
 * both fields.
 */
class PasswordTextWatcher implements TextWatcher {

	final SetPasswordActivity activity;

	PasswordTextWatcher(SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.deleteImage.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
		activity.updateSubmitState();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
