/*
 * Consumes every group click in the search results by returning true. This stops
 * ExpandableListView from collapsing or expanding the section headers when they are tapped.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;
import android.widget.ExpandableListView;

class GroupArmySearchGroupClickBlocker implements ExpandableListView.OnGroupClickListener {

    /*package*/ final GroupArmySearchActivity activity;

    /*package*/ GroupArmySearchGroupClickBlocker(GroupArmySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
