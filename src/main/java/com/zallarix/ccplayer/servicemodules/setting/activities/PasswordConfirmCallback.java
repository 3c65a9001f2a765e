/*
 * Connects the password-dialog request on the binding screen to its activity by casting the
 * untyped response and forwarding it. It does not touch the static lastSendTime, so the pending
 * ten-second timeout is unaffected here.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.lzy.okcallback.SimpleResponse;

/**
 * Result of verifyPassword from the bind screen: failure goes to onBindFailed, success to
 * onPasswordVerified.
 */
class PasswordConfirmCallback extends com.lzy.okcallback.ApiCallback {

	final PasswordConfirmClickListener listener;

	PasswordConfirmCallback(PasswordConfirmClickListener listener) {
		this.listener = listener;
	}

	public void handleFailureResponse(SimpleResponse response, okhttp3.Call call, okhttp3.Response res) {
		listener.activity.onBindFailed(response);
	}

	public void handleSuccessResponse(SimpleResponse response, okhttp3.Call call, okhttp3.Response res) {
		listener.activity.onPasswordVerified();
	}

	@Override
	public void onFailure(Object response, okhttp3.Call call, okhttp3.Response res) {
		// A body that is not a SimpleResponse throws ClassCastException here.
		handleFailureResponse((SimpleResponse) response, call, res);
	}

	@Override
	public void onSuccess(Object response, okhttp3.Call call, okhttp3.Response res) {
		handleSuccessResponse((SimpleResponse) response, call, res);
	}

}
