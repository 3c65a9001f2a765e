/*
 * Handles the visited user's "more" popup menu by item id. Id 1 opens SettingRemarkActivity to
 * edit the remark, 2 opens ReportActivity, and 3 asks for confirmation before deleting the
 * contact. Other ids are ignored.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo.SettingRemarkActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class VisitUserMoreMenuListener implements ActionPopupMenu.ActionMenuListener {

    final VisitUserActivity activity;

    VisitUserMoreMenuListener(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void onItemClick(ActionPopupMenu popupMenu, View itemView, int position, int itemId) {
        switch (itemId) {
            case 1:
                Intent intent = new Intent(this.activity, SettingRemarkActivity.class);
                // The current remark goes in as "old" and the user id as "uid" for the remark
                // screen.
                intent.putExtra("old", this.activity.userRemark);
                intent.putExtra("uid", this.activity.userId);
                this.activity.startActivity(intent);
                return;
            case 2:
                // This is the same report call as on the strategy page: the constant 1, the
                // logged-in uid and the visited userId.
                ReportActivity.start(this.activity, 1, AppContext.getInstance().getAccount().getUid(), this.activity.userId);
                return;
            case 3:
                // Without loaded user data, or with an empty nickname, the dialog cannot name the
                // contact, so the no-network tip is shown as a toast instead.
                if (this.activity.visitUser == null || TextUtils.isEmpty(this.activity.visitUser.getNickname())) {
                    ToastUtils.showToast(this.activity.noNetWorkTips);
                    return;
                }
                // Cancel gets a null listener and confirm runs VisitUserDeleteConfirmListener. The
                // message puts the nickname into its %s slot.
                this.activity.showCommonDialog(AppInfoUtil.getString(R.string.delete_contact), String.format("将联系人%s删除，将同时删除与该联系人的聊天记录", new Object[]{this.activity.visitUser.getNickname()}), AppInfoUtil.getString(R.string.cancel), null, AppInfoUtil.getString(R.string.confirm), new VisitUserDeleteConfirmListener(this));
                return;
            default:
                return;
        }
    }
}
