/*
 * Forwards each dialog dismiss callback, with the same dialog, to the onDismiss of the
 * BaseActivity given at construction.
 */
package com.zallarix.ccplayer.base;

import android.content.DialogInterface;

class ActivityDismissListener implements DialogInterface.OnDismissListener {
    ActivityDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onDismiss(dialog);
    }

    final BaseActivity activity;
}
