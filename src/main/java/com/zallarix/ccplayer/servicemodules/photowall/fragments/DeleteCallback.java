/*
 * Handles the reply to a photo wall delete request started by DeleteConfirmListener. Once the HTTP
 * status is successful, the wall is dropped from PhotoWallDao before the body is parsed. Success
 * or failure then reaches the fragment through the listener chain.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import com.zallarix.ccplayer.servicemodules.dao.PhotoWallDao;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

class DeleteCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {

    final DeleteConfirmListener confirmListener;

    /**
     * Captured when the delete was confirmed, so the local row removed is the one the request
     * named even if currentWall changes meanwhile.
     */
    final int wallId;

    DeleteCallback(DeleteConfirmListener confirmListener, int wallId) {
        this.confirmListener = confirmListener;
        this.wallId = wallId;
    }

    @Override
    public LzyResponse<String> convertSuccess(Response response) throws JSONException {
        if (response.isSuccessful()) {
            PhotoWallDao.deleteById(wallId);
        }
        return super.convertSuccess(response);
    }

    @Override
    public void onFailure(LzyResponse<String> response, Call call, Response okResponse) {
        confirmListener.menuListener.fragment.showError(response.getData());
    }

    @Override
    public void onSuccess(LzyResponse<String> response, Call call, Response okResponse) {
        confirmListener.menuListener.fragment.onDeleteSuccess();
    }
}
