/*
 * Hides the soft keyboard when the view is clicked, using the clicked view's window token and no
 * flags.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.View;

class HideSoftInputClickListener implements View.OnClickListener {

    final RegisterImproveDataFragment fragment;

    HideSoftInputClickListener(RegisterImproveDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
