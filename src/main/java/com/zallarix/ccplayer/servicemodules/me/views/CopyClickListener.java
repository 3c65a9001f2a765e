/*
 * Forwards a copy-button click to the activity's presenter, passing the invite code text currently
 * shown on screen.
 */
package com.zallarix.ccplayer.servicemodules.me.views;

import android.view.View;

class CopyClickListener implements View.OnClickListener {

    final InvitationCodeActivity activity;

    CopyClickListener(InvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.copyCode(activity.inviteCodeText.getText().toString());
    }
}
