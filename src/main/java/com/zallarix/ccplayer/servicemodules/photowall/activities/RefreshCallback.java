/*
 * Handles the reply to the list-clearing request sent by RefreshTask. When a successful HTTP
 * response is converted, the local group-two push records are deleted and the body is then parsed
 * by the base class. onSuccess then reports code 1 with no id to the activity, and onFailure shows
 * the activity's no-network tip.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;
import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONException;

/**
 * 列表操作回调
 * 
 */
class RefreshCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
    
    final RefreshTask owner;
    
    RefreshCallback(RefreshTask owner) {
        this.owner = owner;
    }
    
    @Override
    public LzyResponse<String> convertSuccess(Response response)
    		throws JSONException {
    	// Overriding conversion lets the local delete run before the parsed result reaches
    	// onSuccess.
    	return parseResponse(response);
    }

	/**
	 * Runs during conversion, before onSuccess. When response.isSuccessful() returns true, the local
	 * group-two push news rows are deleted before the body is parsed.
	 */
	public LzyResponse<String> parseResponse(Response response)
			throws JSONException {
		// Only the HTTP status is checked, so the local rows are removed even if parsing the body
		// then throws.
		if (response.isSuccessful()) {
			PushNewsDao.deleteGroupTwo();
		}
		
		return super.convertSuccess(response);
	}
    
    @Override
    public void onSuccess(LzyResponse<String> lzyResponse, Call call, Response response){
    	clearSucceeded(lzyResponse, call, response);
    }
    
    public void clearSucceeded(LzyResponse<String> lzyResponse, Call call, Response response){
        // Passes no id and code 1, whereas the single-item delete callbacks pass an id and code 0.
        owner.activity.onOperationResult(null, 1);
    }
    
    @Override
    public void onFailure(LzyResponse<String> lzyResponse, Call call, Response response) {
    	noNetFailed(lzyResponse, call, response);
    }
    
    public void noNetFailed(LzyResponse<String> lzyResponse, Call call, Response response) {
    	ToastUtils.showHubToast(owner.activity.noNetWorkTips);
    }
}
