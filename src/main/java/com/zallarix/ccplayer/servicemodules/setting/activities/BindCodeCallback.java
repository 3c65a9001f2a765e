/*
 * Passes the result of the verification-code request back to the activity: a failure goes to
 * showAuthCodeError and a success to onCodeSent.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.zallarix.ccplayer.servicemodules.login.models.BindCodeModel;
import com.lzy.okcallback.LzyResponse;

class BindCodeCallback extends com.lzy.okcallback.ApiCallback {

	final BindAcctClickListener listener;

	BindCodeCallback(BindAcctClickListener listener) {
		this.listener = listener;
	}

	public void handleFailureResponse(LzyResponse<BindCodeModel> response,
	                                  okhttp3.Call call, okhttp3.Response res) {
		listener.activity.showAuthCodeError(response);
	}

	/**
	 * The response body is not read on success.
	 */
	public void handleSuccessResponse(LzyResponse<BindCodeModel> response,
	                                  okhttp3.Call call, okhttp3.Response res) {
		listener.activity.onCodeSent();
	}

	@Override
	public void onFailure(Object response, okhttp3.Call call, okhttp3.Response res) {
		// The cast to raw LzyResponse is unchecked, so the BindCodeModel type argument is not
		// verified at runtime; only a body that is not an LzyResponse throws here.
		handleFailureResponse((LzyResponse) response, call, res);
	}

	@Override
	public void onSuccess(Object response, okhttp3.Call call, okhttp3.Response res) {
		handleSuccessResponse((LzyResponse) response, call, res);
	}

}
