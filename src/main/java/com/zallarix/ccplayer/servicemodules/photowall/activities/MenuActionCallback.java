/*
 * Handles the reply to a delete request sent from the popup menu in MenuItemClickListener. Success
 * passes the menu's own news id with code 0 to the activity's onOperationResult. Failure shows the
 * activity's no-network tip.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 操作回调
 * 
 */
class MenuActionCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
    
    final MenuItemClickListener listener;
    
    MenuActionCallback(MenuItemClickListener listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public void onSuccess(LzyResponse<String> lzyResponse, Call call, Response response){
    	actionSucceeded(lzyResponse, call, response);
    }
    
    public void actionSucceeded(LzyResponse<String> lzyResponse, Call call, Response response){
    	// Unlike ItemActionCallback, this takes the id from the news item captured when the menu
    	// was built, not from the activity's deletingId.
    	listener.activity.onOperationResult(listener.news.getId(), 0);
    }
    
    @Override
    public void onFailure(LzyResponse<String> lzyResponse, Call call, Response response) {
    	actionFailed(lzyResponse, call, response);
    }
    
    public void actionFailed(LzyResponse<String> lzyResponse, Call call, Response response) {
    	ToastUtils.showHubToast(listener.activity.noNetWorkTips);
    }
}
