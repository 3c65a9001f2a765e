package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.lzy.okcallback.SimpleResponse;

/**
 * Result of changePassword from the bind screen: failure goes to onBindFailed, success to
 * onPasswordVerified.
 */
class PasswordConfirmCallback extends com.lzy.okcallback.b {

	final PasswordConfirmClickListener listener;

	PasswordConfirmCallback(PasswordConfirmClickListener listener) {
		this.listener = listener;
	}

	public void handleFailureResponse(SimpleResponse response, okhttp3.f call, okhttp3.ah res) {
		listener.activity.onBindFailed(response);
	}

	public void handleSuccessResponse(SimpleResponse response, okhttp3.f call, okhttp3.ah res) {
		listener.activity.onPasswordVerified();
	}

	@Override
	public void onFailure(Object response, okhttp3.f call, okhttp3.ah res) {
		// The cast assumes a SimpleResponse response object.
		handleFailureResponse((SimpleResponse) response, call, res);
	}

	@Override
	public void onSuccess(Object response, okhttp3.f call, okhttp3.ah res) {
		handleSuccessResponse((SimpleResponse) response, call, res);
	}

}
