/*
 * Opens the profile of a member tapped in GroupArmySearchActivity's search results. It passes the
 * member's uid, type and group id, plus the activity's master flag, to VisitUserActivity.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;
import android.widget.ExpandableListView;

import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.util.AppLogger;

class GroupArmySearchChildClickListener implements ExpandableListView.OnChildClickListener {

    /*package*/ final GroupArmySearchActivity activity;

    /*package*/ GroupArmySearchChildClickListener(GroupArmySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (groupPosition >= activity.list.size()) {
            // A group position at or past the size of activity.list is reported as an unhandled
            // click.
            return false;
        }
        try {
            // The group position picks a searchList key by index, and the child position picks the
            // member in that key's list. Any error from the lookup, cast or start is caught and
            // logged only when logging is on, and the click still counts as handled.
            GroupMember member = (GroupMember) activity.searchList.get(activity.searchList.keyAt(groupPosition)).get(childPosition);
            VisitUserActivity.startVisitUser(activity, member.uid, null, null, null, member.member_type, activity.isGroupMaster, member.gid, 1);
        } catch (Throwable ex) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", ex);
            }
        }
        return true;
    }
}
