/*
 * Feeds BanCountdownTimer text into a tips dialog's content and closes the dialog when the
 * countdown ends.
 */
package com.zallarix.ccplayer.base;

import android.text.TextUtils;

import com.zallarix.widget.dialog.TipsDialog;

final class CountdownDialogUpdater implements BanDialogs.BanCountdownListener
{
    final TipsDialog dialog;

    CountdownDialogUpdater(TipsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onCountdownText(String text)
    {
        // Null arrives from onFinish, so reaching the end of the ban closes the dialog instead of
        // showing blank content.
        if (TextUtils.isEmpty(text))
        {
            dialog.dismiss();
        } else
        {
            dialog.setContent(text);
        }
    }
}
