/*
 * On a click, tells the home activity's community listener that its view is dismissed. Nothing
 * happens while that listener is null.
 */
package com.zallarix.ccplayer.servicemodules;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final HomeActivity activity;

    DismissClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.communityListener != null) activity.communityListener.onViewDismiss();
    }
}
