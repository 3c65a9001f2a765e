/*
 * Routes results the same way as SetPasswordResponseCallback: a failure hands the SimpleResponse
 * to onPasswordSetResponse, and a success calls onPasswordSetSuccess and ignores the body.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.lzy.okcallback.SimpleResponse;

class SetPasswordSimpleCallback extends com.lzy.okcallback.ApiCallback {

	final SetPasswordActivity activity;

	SetPasswordSimpleCallback(SetPasswordActivity activity) {
		this.activity = activity;
	}

	public void handleFailureResponse(SimpleResponse response, okhttp3.Call call, okhttp3.Response res) {
		activity.onPasswordSetResponse(response);
	}

	public void handleSuccessResponse(SimpleResponse response, okhttp3.Call call, okhttp3.Response res) {
		activity.onPasswordSetSuccess();
	}

	@Override
	public void onFailure(Object response, okhttp3.Call call, okhttp3.Response res) {
		// The cast expects a SimpleResponse; a body of a different type throws ClassCastException.
		handleFailureResponse((SimpleResponse) response, call, res);
	}

	@Override
	public void onSuccess(Object response, okhttp3.Call call, okhttp3.Response res) {
		handleSuccessResponse((SimpleResponse) response, call, res);
	}

}
