/*
 * Delivers the gift-detail request to GameGiftDetailsActivity. A cached response may fill the
 * screen early, a network success goes to onGiftLoaded, and a failure goes to onGiftLoadFailed
 * with the response body or a localized network-error text.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;

class GameGiftDetailsCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<GameGift>> {

    final GameGiftDetailsActivity activity;

    GameGiftDetailsCallback(GameGiftDetailsActivity gameGiftDetailsActivity) {
        this.activity = gameGiftDetailsActivity;
    }

    @Override
    public void onCacheSuccess(LzyResponse<GameGift> lzyResponse, Call call) {
        // The cached gift is shown only once, while the activity is still initialising
        if (this.activity.mIsActivityInit) {
            // The flag is cleared first, so a second cache hit in the same activity is ignored.
            this.activity.mIsActivityInit = false;
            // The gift is assigned before bindGift runs, so the field already holds the cached
            // data when binding starts.
            this.activity.gift = lzyResponse.getData();
            this.activity.bindGift();
        }
    }

    @Override
    public void onSuccess(LzyResponse<GameGift> lzyResponse, Call call, Response response) {
        this.activity.onGiftLoaded(lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<GameGift> lzyResponse, Call call, Response response) {
        // With a null response, or an IOException while reading the body, the default text is
        // passed on and the exception is only printed.
        String errorString = AppInfoUtil.getString(R.string.net_error_tips);
        if (response != null) {
            try {
                errorString = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.activity.onGiftLoadFailed(errorString);
    }
}
