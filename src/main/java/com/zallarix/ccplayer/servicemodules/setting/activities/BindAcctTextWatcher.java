/*
 * Works out again on every text change which binding-screen buttons are enabled, using the phone
 * check and the contents of the other fields.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.text.Editable;
import android.text.TextWatcher;

class BindAcctTextWatcher implements TextWatcher {

	final SettingBindAcctActivity activity;

	BindAcctTextWatcher(SettingBindAcctActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.checkPhone(activity.phoneEdit.getText().toString().trim(), false)) {
			// The code button is re-enabled only while no countdown is running (countdownSeconds
			// at 0 or below); otherwise its enabled state is left as it is.
			if (activity.countdownSeconds <= 0) {
				activity.getAuthCodeButton.setEnabled(true);
			}
			// Binding needs a 6-character code; an account without a password (getHaspass() == 0)
			// also needs both password fields to be non-empty.
			if (activity.authCodeEdit.getText().toString().length() == 6) {
				if (activity.account.getHaspass() == 0) {
					if (activity.passwordEdit.getText().toString().length() == 0
					    || activity.passwordAgainEdit.getText().toString().length() == 0) {
						activity.bindButton.setEnabled(false);
					} else {
						activity.bindButton.setEnabled(true);
					}
				} else {
					activity.bindButton.setEnabled(true);
				}
			} else {
				activity.bindButton.setEnabled(false);
			}
		} else {
			activity.getAuthCodeButton.setEnabled(false);
			activity.bindButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
