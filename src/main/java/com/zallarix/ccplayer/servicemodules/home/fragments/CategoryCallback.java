/*
 * Receives the category list response for the owning fragment and routes each outcome back to it.
 * A cached response is delivered only when isTypeInit accepts the request type, and it passes the
 * whole response wrapper. A network success passes only the extracted data list. A failure ignores
 * the response and reports an empty message through onLoadFailed.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.home.models.YXCategory;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

class CategoryCallback extends JsonCallback<LzyResponse<List<YXCategory>>> {
    final YouXinFragment owner;
    final int requestType;
    
    CategoryCallback(final YouXinFragment owner, final int requestType) {
        this.owner = owner;
        this.requestType = requestType;
    }
    
    @Override
    public void onCacheSuccess(final LzyResponse<List<YXCategory>> response, final Call call) {
        super.onCacheSuccess(response, call);
        // The parent's cache handling runs before this check, whichever request type was used.
        if (BaseXListViewActivity.isTypeInit(this.requestType)) {
            this.owner.onCategoriesLoaded(response);
        }
    }
    
    @Override
    public void onFailure(final LzyResponse<List<YXCategory>> response, final Call call, final Response r) {
        this.owner.onLoadFailed("");
    }
    
    @Override
    public void onSuccess(final LzyResponse<List<YXCategory>> response, final Call call, final Response r) {
        this.owner.onCategoriesReceived(response.getData());
    }
}
