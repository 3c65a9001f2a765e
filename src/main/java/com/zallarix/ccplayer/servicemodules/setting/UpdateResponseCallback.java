/*
 * Receives the server's answer to the update check started by AppUpdateHelper.requestUpdate. On
 * success the model is stored in AppUpdateManager, so later checkUpdate calls skip the network,
 * and it is then passed to handleUpdate. On failure the previously cached model is used instead.
 */
package com.zallarix.ccplayer.servicemodules.setting;

import android.content.Context;

import com.zallarix.ccplayer.app.AppUpdateManager;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Response;
import okhttp3.Call;

final class UpdateResponseCallback extends ApiCallback<LzyResponse<UpdateModel>> {
	final Context context;
	
	UpdateResponseCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public void onFailure(LzyResponse<UpdateModel> response, Call call, Response httpResponse) {
		AppUpdateHelper.checkCachedUpdate(context);
	}

	@Override
	public void onSuccess(LzyResponse<UpdateModel> response, Call call, Response httpResponse) {
		UpdateModel updateModel = response.getData();
		updateModel.initSomeFields();
		AppUpdateManager.getInstance().setMUpdateModel(updateModel);
		AppUpdateHelper.handleUpdate(context, updateModel);
	}
	
}
