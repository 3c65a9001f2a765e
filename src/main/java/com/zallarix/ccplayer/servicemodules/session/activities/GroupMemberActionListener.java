package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.cyrovel.kxzd.R;

/**
 * Defines listener class of reacting for the member popup menu
 */
class GroupMemberActionListener implements ActionPopupMenu.ActionMenuListener {

    /*package*/ final GroupArmySearchActivity activity;

    /*package*/ final GroupMember member;

    /*package*/ GroupMemberActionListener(GroupArmySearchActivity activity, GroupMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onItemClick(ActionPopupMenu popup, View view, int position, int id) {
        // Matching is by item id, not position. Other ids do nothing and leave the menu open.
        switch (id) {
            case 1: {
                // The menu is closed before the dialog opens, so the two are never on screen
                // together.
                activity.memberMenu.dismiss();
                // Menu id 1 asks for confirmation to make this member master; the confirm listener
                // reads the member from this object.
                activity.showCommonDialog(AppInfoUtil.getString(R.string.hint_change_authri), new GroupMemberSetMasterListener(this));
                break;
            }
            case 2: {
                activity.memberMenu.dismiss();
                // Menu id 2 asks for confirmation to remove this member, again acting on the
                // member held here.
                activity.showCommonDialog(AppInfoUtil.getString(R.string.hint_delete_member), new GroupMemberRemoveListener(this));
            }
            break;
        }
    }
}
