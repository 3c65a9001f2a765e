/*
 * Runnable that restarts a group search with the activity's stored key. It sets the search view
 * refreshing, shows loading, hides the key tip by passing 8 (the value of View.GONE) and calls
 * startSearch.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

class GroupSearchRefreshTask implements Runnable {
    final SearchGroupActivity activity;

    GroupSearchRefreshTask(SearchGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.searchView.setRefreshing(true);
        this.activity.showLoading();
        this.activity.searchView.showKeyTip(8, "");
        this.activity.startSearch(this.activity.searchKey);
    }
}
