/*
 * Handles the first add-friend request from StrategyVisitUserActivity. A success passes the
 * AddFriendModel to handleAddFriendResult tagged with 1, and a failure calls initBottomButton.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.session.models.AddFriendModel;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

class StrategyAddFriendFirstCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<AddFriendModel>> {

    final StrategyVisitUserActivity activity;

    StrategyAddFriendFirstCallback(StrategyVisitUserActivity strategyVisitUserActivity) {
        this.activity = strategyVisitUserActivity;
    }

    @Override
    public void onSuccess(LzyResponse<AddFriendModel> lzyResponse, Call call, Response response) {
        // The 1 here separates this result from the one StrategyAddFriendSecondCallback reports as
        // 2.
        this.activity.handleAddFriendResult(1, lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<AddFriendModel> lzyResponse, Call call, Response response) {
        activity.initBottomButton();
    }
}
