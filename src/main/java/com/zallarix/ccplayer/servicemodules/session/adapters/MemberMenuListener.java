/*
 * Handles the member popup's items: id 1 leads to a master transfer prompt and id 2 to a removal
 * prompt. Each prompt gets a click handler that reads this listener's member.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.cyrovel.kxzd.R;

class MemberMenuListener implements ActionPopupMenu.ActionMenuListener {
    
    final GroupArmyMemberAdapter adapter;
    final GroupMember member;
    
    MemberMenuListener(GroupArmyMemberAdapter adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onItemClick(ActionPopupMenu popupMenu, View anchor, int positon, int id) {
        // The adapter must have been built with a BaseActivity context, or this cast throws.
        BaseActivity baseActivity = (BaseActivity) adapter.getContext();
        switch (id) {
            case 1:
                // The popup is dismissed before the dialog is shown. No request is sent here; it
                // comes from the handler's onClick.
                adapter.menu.dismiss();
                baseActivity.showCommonDialog(
                        AppInfoUtil.getString(R.string.hint_change_authri), 
                        new ChangeAuthorityClickListener(this));
                break;
            case 2:
                adapter.menu.dismiss();
                baseActivity.showCommonDialog(
                        AppInfoUtil.getString(R.string.hint_delete_member), 
                        new DeleteMemberClickListener(this));
                break;
            default:
                break;
        }

    }
}
