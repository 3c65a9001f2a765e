/*
 * Forwards the verification result from the safety screen's password dialog. It reaches
 * SettingSafeActivity only through the confirm listener's field and leaves the shared lastSendTime
 * untouched.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.lzy.okcallback.SimpleResponse;

/**
 * Result of verifyPassword from SettingSafeActivity: failure goes to handleResponse, success to
 * onVerifySuccess.
 */
class SafePasswordCallback extends com.lzy.okcallback.ApiCallback {

	final SafePasswordConfirmClickListener listener;

	SafePasswordCallback(SafePasswordConfirmClickListener listener) {
		this.listener = listener;
	}

	public void handleFailureResponse(SimpleResponse response, okhttp3.Call call, okhttp3.Response res) {
		listener.activity.handleResponse(response);
	}

	public void handleSuccessResponse(SimpleResponse response, okhttp3.Call call, okhttp3.Response res) {
		listener.activity.onVerifySuccess();
	}

	@Override
	public void onFailure(Object response, okhttp3.Call call, okhttp3.Response res) {
		// The untyped response is cast to SimpleResponse; a body of any other type throws
		// ClassCastException before the activity sees it.
		handleFailureResponse((SimpleResponse) response, call, res);
	}

	@Override
	public void onSuccess(Object response, okhttp3.Call call, okhttp3.Response res) {
		handleSuccessResponse((SimpleResponse) response, call, res);
	}

}
