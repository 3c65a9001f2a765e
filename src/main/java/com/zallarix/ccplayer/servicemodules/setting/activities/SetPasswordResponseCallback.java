/*
 * Forwards the result of a SetPasswordActivity request: a failure passes the SimpleResponse to
 * onPasswordSetResponse, and a success calls onPasswordSetSuccess without reading the body.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.lzy.okcallback.SimpleResponse;

class SetPasswordResponseCallback extends com.lzy.okcallback.ApiCallback {

	final SetPasswordActivity activity;

	SetPasswordResponseCallback(SetPasswordActivity activity) {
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
		// A body of any type other than SimpleResponse throws ClassCastException in this cast.
		handleFailureResponse((SimpleResponse) response, call, res);
	}

	@Override
	public void onSuccess(Object response, okhttp3.Call call, okhttp3.Response res) {
		handleSuccessResponse((SimpleResponse) response, call, res);
	}

}
