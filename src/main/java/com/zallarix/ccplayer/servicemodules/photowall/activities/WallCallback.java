/*
 * Handles the reply to the wall-info request that WallLoadTask sends when the wall is not in the
 * local database. The fetched wall goes to the activity's openWallDetail, and a failure calls
 * showNetError. Both reach the activity through the task that created this callback.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 画贴信息加载回调
 * 
 */
class WallCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<PhotoWall>> {
    
    final WallLoadTask task;
    
    WallCallback(WallLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void onSuccess(LzyResponse<PhotoWall> lzyResponse, Call call, Response response){
    	wallLoaded(lzyResponse, call, response);
    }
    
    public void wallLoaded(LzyResponse<PhotoWall> lzyResponse, Call call, Response response){
    	// The server path calls openWallDetail, while a local hit goes to showWallDetail instead.
    	task.activity.openWallDetail(lzyResponse.getData());
    }
    
    @Override
    public void onFailure(LzyResponse<PhotoWall> lzyResponse, Call call, Response response) {
    	wallFailed(lzyResponse, call, response);
    }
    
    public void wallFailed(LzyResponse<PhotoWall> lzyResponse, Call call, Response response) {
    	task.activity.showNetError();
    }
}
