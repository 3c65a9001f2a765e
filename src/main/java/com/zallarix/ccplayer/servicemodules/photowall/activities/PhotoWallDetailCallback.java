/*
 * Passes a page of walls requested for PhotoWallDetailActivity to the activity. The list from a
 * successful reply goes to appendWalls, and a failed reply calls onLoadFailed.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 画贴详情回调
 * 
 */
class PhotoWallDetailCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<PhotoWall>>> {
   
    final PhotoWallDetailActivity activity;
    
    PhotoWallDetailCallback(PhotoWallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LzyResponse<ArrayList<PhotoWall>> lzyResponse, Call call, Response response){
    	loadSucceeded(lzyResponse, call, response);
    }
    
    public void loadSucceeded(LzyResponse<ArrayList<PhotoWall>> lzyResponse, Call call, Response response){
        // The data list is passed on as received; this callback does not check it for null or
        // emptiness.
        activity.appendWalls(lzyResponse.getData());
    }
    
    @Override
    public void onFailure(LzyResponse<ArrayList<PhotoWall>> lzyResponse, Call call, Response response) {
    	loadFailed(lzyResponse, call, response);
    }
    
    public void loadFailed(LzyResponse<ArrayList<PhotoWall>> lzyResponse, Call call, Response response) {
    	// The failed response is not inspected, so every failure takes this same path.
    	activity.onLoadFailed();
    }
}
