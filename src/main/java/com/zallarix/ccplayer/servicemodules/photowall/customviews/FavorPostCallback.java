/*
 * Callback for adding a favor to a photo. All its work happens while parsing: the given PwFavor
 * object is updated in place with the server id and state, and the success and failure hooks are
 * empty.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import com.zallarix.ccplayer.servicemodules.photowall.models.PwFCWrapper;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFavor;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

class FavorPostCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<PwFCWrapper>> {
    final PhotoDetailView view;
    final PwFavor favor;

    FavorPostCallback(PhotoDetailView view, PwFavor favor) {
        this.view = view;
        this.favor = favor;
    }

    @Override
    public LzyResponse<PwFCWrapper> convertSuccess(Response response) throws JSONException {
        LzyResponse<PwFCWrapper> ret = super.convertSuccess(response);
        // The server id and state 1 are stored only on a successful response that carries data.
        // A failed request leaves the favor as it was.
        if (response.isSuccessful() && ret.getData() != null) {
            // The passed-in favor object itself is changed, so anyone holding that reference sees
            // the new id.
            favor.setId(ret.getData().getId());
            favor.setState(1);
        }
        return ret;
    }

    @Override
    public void onSuccess(LzyResponse<PwFCWrapper> response, Call call, Response rawResponse) {

    }

    @Override
    public void onFailure(LzyResponse<PwFCWrapper> response, Call call, Response rawResponse) {

    }
}
