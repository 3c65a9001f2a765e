/*
 * Callback for removing the user's favor from a photo. When the reply is HTTP-successful, the
 * local row matching the favor's photo id and user id is deleted during parsing. The success and
 * failure hooks are empty, so the view is not touched here.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import com.zallarix.ccplayer.servicemodules.dao.PwFavorDao;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFavor;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

class FavorDeleteCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
    final PhotoDetailView view;
    final PwFavor favor;

    FavorDeleteCallback(PhotoDetailView view, PwFavor favor) {
        this.view = view;
        this.favor = favor;
    }

    @Override
    public LzyResponse<String> convertSuccess(Response response) throws JSONException {
        // The check is on the HTTP status, not on the body's success flag.
        if (response.isSuccessful()) {
            PwFavorDao.deleteByPidAndUid(favor.getPid(), favor.getUid());
        }
        return super.convertSuccess(response);
    }

    @Override
    public void onSuccess(LzyResponse<String> response, Call call, Response rawResponse) {

    }

    @Override
    public void onFailure(LzyResponse<String> response, Call call, Response rawResponse) {

    }
}
