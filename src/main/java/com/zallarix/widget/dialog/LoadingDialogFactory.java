/*
 * Builds a dialog with no title around a rounded dark box that holds a spinner and an optional
 * text. The dialog is shown at once unless the context is a finishing activity. The caller keeps
 * the returned dialog so it can dismiss it later.
 */
package com.zallarix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
 * Shows a waiting dialog: type 0 a spinner with the text beside it (loading), type 1 a spinner
 * above the text (progress).
 */
public class LoadingDialogFactory {

    public static Dialog create(int type, Context context, String content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        // Only type 1 stacks the views; every other value gives the side-by-side layout.
        box.setOrientation(type == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dipToPx(16f);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(ScreenUtil.dipToPx(8f));
        box.setBackground(background);
        box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(ScreenUtil.dipToPx(36f), ScreenUtil.dipToPx(36f)));
        // With null or empty content the box holds the spinner alone.
        if (!TextUtils.isEmpty(content)) {
            TextView text = new TextView(context);
            text.setText(content);
            text.setTextColor(Color.WHITE);
            text.setPadding(padding / 2, padding / 2, padding / 2, 0);
            box.addView(text);
        }
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            // Replaces the window's default background with a GradientDrawable that has no color
            // set, so only the rounded box shows.
            dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        }
        // A touch outside leaves the dialog open. The back key still cancels it, because
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        // A finishing activity gets the dialog back unshown; any context that is not an activity
        // always shows it.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
