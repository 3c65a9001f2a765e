/*
 * Handles the reply to a delete request sent from ItemClickListener. Success passes the activity's
 * deletingId with code 0 to onOperationResult. Failure shows the activity's no-network tip and
 * leaves the list as it is.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 列表项操作回调
 * 
 */
class ItemActionCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
    
    final ItemClickListener listener;
    
    ItemActionCallback(ItemClickListener listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public void onSuccess(LzyResponse<String> lzyResponse, Call call, Response response){
    	actionSucceeded(lzyResponse, call, response);
    }
    
    public void actionSucceeded(LzyResponse<String> lzyResponse, Call call, Response response){
    	// The id is read from the activity when the reply arrives, not when the request was sent,
    	// so it is whatever deletingId holds at that moment.
    	listener.activity.onOperationResult(listener.activity.deletingId, 0);
    }
    
    @Override
    public void onFailure(LzyResponse<String> lzyResponse, Call call, Response response) {
    	actionFailed(lzyResponse, call, response);
    }
    
    public void actionFailed(LzyResponse<String> lzyResponse, Call call, Response response) {
    	ToastUtils.showHubToast(listener.activity.noNetWorkTips);
    }
}
