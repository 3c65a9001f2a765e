/*
 * Hides the soft keyboard on every touch of the feedback screen's view and returns false, so the
 * touch is not consumed and the view still handles it.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.KeyboardUtil;

class HideKeyboardTouchListener implements View.OnTouchListener {

	final SettingFeedbackActivity activity;

	HideKeyboardTouchListener(SettingFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KeyboardUtil.hideKeyboardForActivity(activity);
		return false;
	}

}
