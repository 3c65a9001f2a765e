/*
 * Right-button click handler for TipsDialog: dismisses the dialog, then calls the caller's
 * listener when present. Any throwable is caught and logged only if logging is enabled.
 */
package com.zallarix.widget.dialog;

import android.view.View;

import com.zallarix.util.AppLogger;

class RightButtonListener implements View.OnClickListener {
    final TipsDialog dialog;
    final View.OnClickListener listener;

    RightButtonListener(TipsDialog tipsDialog, View.OnClickListener buttonListener) {
        this.dialog = tipsDialog;
        this.listener = buttonListener;
    }


    @Override
    public void onClick(View view) {
        try {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        } catch (Throwable throwable) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", throwable);
            }
        }

    }
}
