/*
 * Resolves a group's game name for the army-call detail screen. A cache lookup result lands here,
 * and on a cache error the code falls back to a network fetch keyed by the group's tag.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class ArmyCallGameCallback implements CommonData.ResultCallback<Game> {
    final ArmyCallGroupCallback parent;
    final Group group;

    ArmyCallGameCallback(ArmyCallGroupCallback parent, Group group) {
        this.parent = parent;
        this.group = group;
    }

    @Override
    public void onError(int code, String msg) {
        ApiRequests.fetchGame(this, group.tag,
                new ArmyCallGameResponseCallback(this));
    }

    @Override
    public void onSuccess(Game game) {
        // A null game gives an empty label instead of a name.
        String tag = String.format("%s", game == null ? "" : game.getGName());
        parent.activity.gameTagText.setText(tag);
    }
}
