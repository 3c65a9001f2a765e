/*
 * Popup-menu handler for the strategy user page. It reacts only to item id 2, which opens
 * ReportActivity for the viewed user; every other id does nothing.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.widget.popup.ActionPopupMenu;

class StrategyReportItemClickListener implements ActionPopupMenu.ActionMenuListener {

    final StrategyVisitUserActivity activity;

    StrategyReportItemClickListener(StrategyVisitUserActivity strategyVisitUserActivity) {
        this.activity = strategyVisitUserActivity;
    }

    @Override
    public void onItemClick(ActionPopupMenu popupMenu, View itemView, int position, int itemId) {
        switch (itemId) {
            case 2:
                // The arguments are the constant 1, the logged-in account's uid and the viewed
                // userId. The account from AppContext must be non-null.
                ReportActivity.start(this.activity, 1, AppContext.getInstance().getAccount().getUid(), this.activity.userId);
                return;
            default:
                return;
        }
    }
}
