package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.ViewTreeObserver;

/**
 * The title bar is fully faded in once the portrait has scrolled up under it: that distance is
 * measured after each layout of the profile header.
 */
class PortraitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MeFragment fragment;

    PortraitLayoutListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.maxScrollOffset = fragment.profileView.getPortraitView().getTop()
                - fragment.translucentTitleBar.getHeight();
    }
}
