/*
 * Timeout runnable posted by DialogManager that shows the network error tip, then reports the
 * managed dialog to dismissListener if one is set.
 */
package com.zallarix.ccplayer.base;

class DialogDismissTask implements Runnable
{
    final DialogManager dm;

    DialogDismissTask(DialogManager dm)
    {
        this.dm = dm;
    }

    @Override
    public void run()
    {
        dm.showNetErrorTip();
        if (dm.dismissListener != null)
        {
            dm.dismissListener.onDismiss(dm.dialog);
        }
    }
}
