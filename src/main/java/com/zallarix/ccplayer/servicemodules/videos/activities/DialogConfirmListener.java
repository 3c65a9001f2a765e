/*
 * Confirm action for the mobile-data dialog: it resumes the detail activity's player that
 * NetworkChangeReceiver paused.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final NetworkChangeReceiver receiver;

    DialogConfirmListener(NetworkChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        receiver.detailActivity.player.resume();
    }
}
