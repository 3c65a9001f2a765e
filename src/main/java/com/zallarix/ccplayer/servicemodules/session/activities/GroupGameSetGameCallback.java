/*
 * Loads GroupGameSetActivity's group icon from a game lookup. On error loadGroupIcon gets null, so
 * the icon load runs either way and that method has to accept a missing game.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.Game;

class GroupGameSetGameCallback implements CommonData.ResultCallback<Game> {

    /*package*/ final GroupGameSetActivity activity;

    /*package*/ GroupGameSetGameCallback(GroupGameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        activity.loadGroupIcon(null);
    }

    @Override
    public void onSuccess(Game obj) {
        activity.loadGroupIcon(obj);
    }
}
