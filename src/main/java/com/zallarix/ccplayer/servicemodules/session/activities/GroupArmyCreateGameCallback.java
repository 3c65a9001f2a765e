/*
 * Handles a game lookup for GroupArmyCreateActivity: a found game goes straight to setGameTag. An
 * error starts a network fetch by the activity's gTag, and GroupArmyCreateSaveCallback handles
 * that response.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.Game;

class GroupArmyCreateGameCallback implements CommonData.ResultCallback<Game> {

    /*package*/ final GroupArmyCreateActivity activity;

    /*package*/ GroupArmyCreateGameCallback(GroupArmyCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // The save callback keeps this object as its owner so it can reach the activity when the
        // fetch returns.
        ApiRequests.fetchGame(this, activity.gTag, new GroupArmyCreateSaveCallback(this));
    }

    @Override
    public void onSuccess(Game obj) {
        activity.setGameTag(obj);
    }
}
