package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.lzy.okcallback.SimpleResponse;

/**
 * Result of submitBindAccount: failures go to showSimpleError, success to onBindSuccess.
 */
class BindAcctCallback extends com.lzy.okcallback.b {

	final BindAcctClickListener listener;

	BindAcctCallback(BindAcctClickListener listener) {
		this.listener = listener;
	}

	public void handleFailureResponse(SimpleResponse response, okhttp3.f call, okhttp3.ah res) {
		listener.activity.showSimpleError(response);
	}

	public void handleSuccessResponse(SimpleResponse response, okhttp3.f call, okhttp3.ah res) {
		listener.activity.onBindSuccess();
	}

	@Override
	public void onFailure(Object response, okhttp3.f call, okhttp3.ah res) {
		// The cast assumes the bind request answers with a SimpleResponse.
		handleFailureResponse((SimpleResponse) response, call, res);
	}

	@Override
	public void onSuccess(Object response, okhttp3.f call, okhttp3.ah res) {
		handleSuccessResponse((SimpleResponse) response, call, res);
	}

}
