/*
 * Passes the result of a bind-account request back to the owning activity: a failure shows the
 * response as an error, and a success runs onBindSuccess.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.lzy.okcallback.SimpleResponse;

class BindAcctCallback extends com.lzy.okcallback.ApiCallback {

	final BindAcctClickListener listener;

	BindAcctCallback(BindAcctClickListener listener) {
		this.listener = listener;
	}

	public void handleFailureResponse(SimpleResponse response, okhttp3.Call call, okhttp3.Response res) {
		listener.activity.showSimpleError(response);
	}

	public void handleSuccessResponse(SimpleResponse response, okhttp3.Call call, okhttp3.Response res) {
		listener.activity.onBindSuccess();
	}

	@Override
	public void onFailure(Object response, okhttp3.Call call, okhttp3.Response res) {
		// The cast assumes a SimpleResponse body; a body of any other type throws
		// ClassCastException before the activity is reached.
		handleFailureResponse((SimpleResponse) response, call, res);
	}

	@Override
	public void onSuccess(Object response, okhttp3.Call call, okhttp3.Response res) {
		handleSuccessResponse((SimpleResponse) response, call, res);
	}

}
