package com.zallarix.lib.localalbum;

import android.view.View;

/** The top bar's back button leaves the preview like the back key. */
class TopLeftClickListener implements View.OnClickListener {

    final ActionBarSetupTask task;

    TopLeftClickListener(ActionBarSetupTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.onBackPressed();
    }
}
