/*
 * Opens the sift popup from the tab strip. It logs "hp_tab_xl", starts the arrow expand animation,
 * swaps the tab strip for the title view and records the category list's hash.
 * PopupDismissListener undoes the visual part with the collapse animation and restoreTabs.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.view.View;

import com.zallarix.util.StatisticsUtil;

class TabClickListener implements View.OnClickListener {
    final YouXinFragment owner;

    TabClickListener(final YouXinFragment owner) {
        this.owner = owner;
    }
    
    /**
     * Shows the title view and hides the tab strip while the popup is open.
     */
    public void onClick(final View v) {
        StatisticsUtil.onEvent(this.owner.getActivity(), "hp_tab_xl");
        this.owner.arrowExpandAnimator.start();
        this.owner.titleView.setVisibility(View.VISIBLE);
        this.owner.tabView.setVisibility(View.GONE);
        YouXinFragment.openSiftPopup(this.owner);
        this.owner.lastCategoriesHash = this.owner.categories.hashCode();
    }
}
