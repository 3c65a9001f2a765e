package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MeFragment fragment;
    final int index;

    HeaderLayoutListener(MeFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so setHeaderHeight runs once rather than on every later layout pass.
        fragment.profileView.getHeaderContentView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        fragment.setHeaderHeight(index);
    }
}
