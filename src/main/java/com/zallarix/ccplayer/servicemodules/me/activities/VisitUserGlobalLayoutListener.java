/*
 * One-shot layout hook. After the profile view's first global layout it unregisters itself and
 * calls updateHeaderHeight(0), so the header is sized once the view has real dimensions.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.ViewTreeObserver;

class VisitUserGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final VisitUserActivity activity;

    VisitUserGlobalLayoutListener(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.profileView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.activity.updateHeaderHeight(0);
    }
}
