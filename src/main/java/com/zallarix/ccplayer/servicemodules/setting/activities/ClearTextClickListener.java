/*
 * Clears one of the two password fields of SetPasswordActivity, chosen by the id of the clicked
 * view; any other id does nothing.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

import com.cyrovel.kxzd.R;

class ClearTextClickListener implements View.OnClickListener {

	final SetPasswordActivity activity;

	ClearTextClickListener(SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_iv:
				activity.newPasswordEdit.setText("");
				break;
			case R.id.delete2_iv:
				activity.confirmPasswordEdit.setText("");
				break;
			default:
				break;
		}
	}

}
