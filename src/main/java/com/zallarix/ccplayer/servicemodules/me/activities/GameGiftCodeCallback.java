/*
 * Bridges the gift-code request to GameGiftDetailsActivity. A success hands the returned code
 * string to onGiftCodeReceived. A failure hands onGiftCodeFailed a message that is either the raw
 * response body or a localized network-error text.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.me.models.GiftCode;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;

class GameGiftCodeCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<GiftCode>> {

    final GameGiftDetailsActivity activity;

    GameGiftCodeCallback(GameGiftDetailsActivity gameGiftDetailsActivity) {
        this.activity = gameGiftDetailsActivity;
    }

    @Override
    public void onSuccess(LzyResponse<GiftCode> lzyResponse, Call call, Response response) {
        this.activity.onGiftCodeReceived(lzyResponse.getData().getCode());
    }

    @Override
    public void onFailure(LzyResponse<GiftCode> lzyResponse, Call call, Response response) {
        // The default text stays in place when there is no response or the body cannot be read.
        String errorString = AppInfoUtil.getString(R.string.net_error_tips);
        if (response != null) {
            try {
                errorString = response.body().string();
            } catch (IOException e) {
                // An unreadable body is logged only when debug logging is on.
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnWithTrace("getGameGiftCode", e);
                }
            }
        }
        this.activity.onGiftCodeFailed(errorString);
    }
}
