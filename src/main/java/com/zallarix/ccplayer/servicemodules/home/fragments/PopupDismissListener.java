/*
 * Runs whenever the sift popup closes. It logs one of two events depending on whether a confirm or
 * category tap set scrolling beforehand. It then resets that flag so the next plain dismiss logs
 * the other event, collapses the arrow and restores the tab strip.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.widget.PopupWindow;

import com.zallarix.util.StatisticsUtil;

class PopupDismissListener implements PopupWindow.OnDismissListener  {
    final YouXinFragment owner;

    PopupDismissListener(final YouXinFragment owner) {
        this.owner = owner;
    }

    public void onDismiss() {
        StatisticsUtil.onEvent(this.owner.getActivity(), owner.scrolling ? "hp_bk_kb": "hp_bk_ht");
        owner.scrolling = false;
        this.owner.arrowCollapseAnimator.start();
        this.owner.restoreTabs();
    }
}
