/*
 * Reaches the activity through the setup task and calls toggleOriginal on each click.
 */
package com.zallarix.lib.localalbum;

import android.view.View;

/** The bottom bar's "original" toggle. */
class BottomLeftClickListener implements View.OnClickListener {

    final ActionBarSetupTask task;

    BottomLeftClickListener(ActionBarSetupTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.toggleOriginal();
    }
}
