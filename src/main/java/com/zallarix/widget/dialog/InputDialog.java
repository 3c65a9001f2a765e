/*
 * Builds an AlertDialog whose custom view is one EditText inside a padded frame. create sets the
 * title, message, hint, input type and two buttons labelled from string resources. The listeners
 * get only the dialog and the button, so callers read what was typed through getEditText.
 */
package com.zallarix.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

/**
 * A dialog asking for one line of input: title, optional message, an input with a hint and input
 * type, and cancel / confirm buttons.
 */
public class InputDialog extends AlertDialog {

    private final EditText editText;

    protected InputDialog(Context context) {
        super(context);
        editText = new EditText(context);
        FrameLayout frame = new FrameLayout(context);
        int padding = ScreenUtil.dipToPx(20f);
        // Adds 20 dp only at the sides, keeping the field off the dialog's side edges; no vertical
        // padding is added.
        frame.setPadding(padding, 0, padding, 0);
        frame.addView(editText);
        setView(frame);
    }

    public static InputDialog create(Context context, String title, String message, String hint, int inputType,
                                     DialogInterface.OnClickListener cancelListener,
                                     DialogInterface.OnClickListener confirmListener) {
        InputDialog dialog = new InputDialog(context);
        dialog.setTitle(title);
        // A null or empty message adds no message area at all.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.editText.setHint(hint);
        dialog.editText.setInputType(inputType);
        dialog.setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), cancelListener);
        dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), confirmListener);
        // Returns the dialog unshown; the caller must call show().
        return dialog;
    }

    public EditText getEditText() {
        return editText;
    }
}
