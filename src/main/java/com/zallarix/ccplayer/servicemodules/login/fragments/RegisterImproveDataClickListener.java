/*
 * Opens the fragment's avatar dialog when the view it is attached to is clicked.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.View;

class RegisterImproveDataClickListener implements View.OnClickListener {

    final RegisterImproveDataFragment fragment;

    RegisterImproveDataClickListener(RegisterImproveDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showAvatarDialog();
    }
}
