/*
 * Closes FriendValidationDetailActivity when the bound view is clicked, without setting any
 * result.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FriendValidationDetailActivity activity;

    CloseClickListener(FriendValidationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
