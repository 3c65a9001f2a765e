/*
 * Popup menu listener that maps the chosen item id to a privacy level on a BasePublishActivity: 1
 * is public, 2 is friends only, 3 is only myself, and other ids are ignored.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.widget.popup.ActionPopupMenu;

class PublishAccessItemListener implements ActionPopupMenu.ActionMenuListener {
    final BasePublishActivity activity;

    PublishAccessItemListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionPopupMenu popupMenu, View view, int position, int itemId) {
        switch (itemId) {
            case 1:
                // Public depends on isPrivacyOpen: ACCESS_PUBLIC_IN_PRIVACY when it is set,
                // ACCESS_PUBLIC otherwise.
                activity.setPrivacyLevel(activity.isPrivacyOpen ? Trends.ACCESS_PUBLIC_IN_PRIVACY : Trends.ACCESS_PUBLIC);
                break;
            case 2:
                activity.setPrivacyLevel(Trends.ACCESS_ONLY_FRIENDS);
                break;
            case 3:
                activity.setPrivacyLevel(Trends.ACCESS_ONLY_MYSELF);
                break;
        }
    }
}
