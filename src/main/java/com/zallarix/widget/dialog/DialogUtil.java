/*
 * Wraps TipsDialog.showTipsDialog so that a confirm dialog reports through one Callback. The
 * cancel button runs the caller's own listener and then onCancel; the confirm button runs
 * onConfirm.
 */
package com.zallarix.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * Confirm dialogs on TipsDialog: the left button cancels, the right one confirms.
 */
public class DialogUtil {

    public interface Callback {
        void onConfirm(String inputMsg);

        void onCancel();
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         String cancelText, final View.OnClickListener cancelListener,
                                         String confirmText, final Callback callback) {
        TipsDialog.showTipsDialog(context, title, message, cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either listener may be null, and the plain listener runs before the callback.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }, confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // There is no input field here, so the message passed is always null.
                    callback.onConfirm(null);
                }
            }
        });
    }
}
