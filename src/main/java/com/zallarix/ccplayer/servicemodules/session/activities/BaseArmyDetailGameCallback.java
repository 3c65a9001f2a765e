/*
 * Handles the result of a game lookup for a BaseArmyDetailActivity. A found game has its name
 * shown in the activity's tag text. On error, the game is fetched instead by the group's tag
 * through ApiRequests.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.Game;

class BaseArmyDetailGameCallback implements CommonData.ResultCallback<Game> {

    /*package*/ final BaseArmyDetailActivity activity;

    /*package*/ BaseArmyDetailGameCallback(BaseArmyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        ApiRequests.fetchGame(this, activity.group.tag, new GroupWhisperGameCallback(this));
    }

    @Override
    public void onSuccess(Game obj) {
        // Formatting with "%s" turns a null name into the text "null" instead of throwing.
        String content = String.format("%s", obj.getGName());
        activity.tagText.setText(content);
    }
}
