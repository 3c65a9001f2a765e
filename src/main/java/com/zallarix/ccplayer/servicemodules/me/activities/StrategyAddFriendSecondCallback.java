/*
 * Counterpart of the first add-friend callback. A success reaches handleAddFriendResult tagged
 * with 2, and a failure calls initBottomButton on StrategyVisitUserActivity.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.session.models.AddFriendModel;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

class StrategyAddFriendSecondCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<AddFriendModel>> {

    final StrategyVisitUserActivity activity;

    StrategyAddFriendSecondCallback(StrategyVisitUserActivity strategyVisitUserActivity) {
        this.activity = strategyVisitUserActivity;
    }

    @Override
    public void onSuccess(LzyResponse<AddFriendModel> lzyResponse, Call call, Response response) {
        this.activity.handleAddFriendResult(2, lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<AddFriendModel> lzyResponse, Call call, Response response) {
        // No failure details are shown, since the response and call are ignored.
        activity.initBottomButton();
    }
}
