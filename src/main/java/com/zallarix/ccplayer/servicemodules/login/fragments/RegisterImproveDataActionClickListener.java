/*
 * Submits the registration details through the fragment's submitRegister when the view it is
 * attached to is clicked.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.View;

class RegisterImproveDataActionClickListener implements View.OnClickListener {

    final RegisterImproveDataFragment fragment;

    RegisterImproveDataActionClickListener(RegisterImproveDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitRegister();
    }
}
