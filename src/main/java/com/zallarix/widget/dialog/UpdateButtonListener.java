/*
 * Click handler for the update dialog's action button. It dismisses the dialog, then calls the
 * caller's listener if there is one, and logs any throwable under the dialog's tag instead of
 * letting it escape.
 */
package com.zallarix.widget.dialog;

import android.view.View;

import com.zallarix.util.AppLogger;

class UpdateButtonListener implements View.OnClickListener {
    final UpdateProgressDialog dialog;
    final View.OnClickListener listener;

    UpdateButtonListener(UpdateProgressDialog updateProgressDialog, View.OnClickListener buttonListener) {
        dialog = updateProgressDialog;
        listener = buttonListener;
    }


    @Override
    public void onClick(View view) {
        try {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        } catch (Throwable throwable) {
            AppLogger.logWarnWithTrace(UpdateProgressDialog.TAG, throwable);
        }

    }
}
