/*
 * Makes a tap on the fragment's empty view restart the flow from the patch list.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DataBaseFragment fragment;

    RetryClickListener(DataBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestData();
    }
}
