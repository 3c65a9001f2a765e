/*
 * One-shot pre-draw hook on the invisible head image. It unregisters itself, hides the profile
 * view's head image, and returns true so the frame still draws.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.ViewTreeObserver;

class VisitUserPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final VisitUserActivity activity;

    VisitUserPreDrawListener(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public boolean onPreDraw() {
        this.activity.profileView.getInvisibleHeadImage().getViewTreeObserver().removeOnPreDrawListener(this);
        this.activity.profileView.setHeadImageVisible(false);
        return true;
    }
}
