/*
 * One-shot layout listener: after the profile header content has been laid out, it asks MeFragment
 * to size the header and passes along topOffsetExtra.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MeFragment fragment;
    final int topOffsetExtra;

    HeaderLayoutListener(MeFragment fragment, int topOffsetExtra) {
        this.fragment = fragment;
        this.topOffsetExtra = topOffsetExtra;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so setHeaderHeight runs once rather than on every later layout pass.
        fragment.profileView.getHeaderContentView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        // topOffsetExtra is fixed at construction, so the value used is the one known when the
        // listener was registered.
        fragment.setHeaderHeight(topOffsetExtra);
    }
}
