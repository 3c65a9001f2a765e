/*
 * Connects the search box of GroupArmySearchActivity to its results. A search filters members by
 * the key. Clearing empties searchList and refreshes the adapter, leaving the full member lists in
 * list untouched.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.widget.BaseSearchView.SearchListener;

class GroupArmySearchViewListener implements SearchListener {

    /*package*/ final GroupArmySearchActivity activity;

    /*package*/ GroupArmySearchViewListener(GroupArmySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClear() {
        activity.searchList.clear();
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearch(String searchKey) {
        activity.filterMembers(searchKey);
    }
}
