package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.View;

class GLMeClickListener implements View.OnClickListener {
    final GLMeFragment fragment;

    GLMeClickListener(GLMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Every click saves a fresh copy of the QR code.
        fragment.saveQrCode();
    }
}
