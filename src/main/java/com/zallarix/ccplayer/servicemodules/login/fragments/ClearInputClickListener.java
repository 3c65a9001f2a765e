/*
 * Clears the nickname field of the register-detail fragment and hides its clear icon in the same
 * click, so the icon is not left over empty text.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {

    final RegisterImproveDataFragment fragment;

    ClearInputClickListener(RegisterImproveDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.nicknameEdit.getText().clear();
        fragment.nickClearView.setVisibility(View.GONE);
    }
}
