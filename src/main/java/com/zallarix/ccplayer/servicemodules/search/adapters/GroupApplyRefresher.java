package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.CommonData;

import java.util.ArrayList;

/**
 * Receives the game tags of the found groups that the game cache lacks; those are fetched from the
 * server (GroupApplyCallback saves them), then the loader shows its results again with their names.
 */
class GroupApplyRefresher implements CommonData.ResultCallback<ArrayList<Integer>> {

    final GroupApplySearchLoader parent;

    GroupApplyRefresher(GroupApplySearchLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ArrayList<Integer> missingIds) {
        if (missingIds == null || missingIds.isEmpty()) {
            parent.notifySuccess();
        } else {
            ApiRequests.fetchGames(this, missingIds, new GroupApplyCallback(this));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }
}
