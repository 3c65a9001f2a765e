/*
 * Full-screen button handler that flips the Activity between landscape and portrait according to
 * the current configuration, ignoring the isFullScreen argument.
 */
package com.zallarix.widget.exoplayer;

import android.app.Activity;
import android.content.Context;

class OrientationToggleListener implements MyControllerView.FullBtnListener {
    final YouXinPlayer player;
    final Context context;

    OrientationToggleListener(YouXinPlayer player, Context context) {
        this.player = player;
        this.context = context;
    }

    @Override
    public void onFullScreen(boolean isFullScreen) {
        // Configuration orientation 2 is landscape and 1 is portrait, so each case requests the
        // other one; any other value requests nothing. The context must be an Activity for the
        // cast to succeed.
        if (this.player.getResources().getConfiguration().orientation == 2) {
            ((Activity) this.context).setRequestedOrientation(1);
        } else if (this.player.getResources().getConfiguration().orientation == 1) {
            ((Activity) this.context).setRequestedOrientation(0);
        }

    }
}
