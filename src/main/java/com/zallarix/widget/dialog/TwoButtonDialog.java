/*
 * Uses TipsDialog's bindTexts to fill in the title, the message and the two buttons, then shows
 * the dialog before returning it. One factory can wire the buttons straight to the caller's
 * listeners; the other adds a listener for cancelling.
 */
package com.zallarix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cyrovel.kxzd.R;

/**
 * A TipsDialog with two buttons, shown at once. With dismissOnClick false the buttons only run
 * their listeners and the dialog stays until the caller closes it.
 */
public class TwoButtonDialog extends TipsDialog {

    /**
     * Callers normally go through show or showWithCancelListener, which also bind the texts and
     * display the dialog.
     */
    public TwoButtonDialog(Context context) {
        super(context);
    }

    public static TwoButtonDialog show(Context context, String title, String message,
                                       String leftText, View.OnClickListener leftListener,
                                       String rightText, View.OnClickListener rightListener,
                                       boolean dismissOnClick) {
        TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.bindTexts(title, message, leftText, rightText, leftListener, rightListener);
        if (!dismissOnClick) {
            // A View holds a single click listener, so these calls replace whatever bindTexts
            // attached, and a tap runs only the caller's listener.
            dialog.findViewById(R.id.left_btn).setOnClickListener(leftListener);
            dialog.findViewById(R.id.right_btn).setOnClickListener(rightListener);
        }
        dialog.show();
        return dialog;
    }

    public static TwoButtonDialog showWithCancelListener(Context context, String title, String message,
                                                         String leftText, View.OnClickListener leftListener,
                                                         String rightText, View.OnClickListener rightListener,
                                                         DialogInterface.OnCancelListener cancelListener) {
        TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.bindTexts(title, message, leftText, rightText, leftListener, rightListener);
        // Runs when the dialog is cancelled, such as by the back key.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
