/*
 * Keeps a single current dialog for one context and swaps it between tips alerts, item lists,
 * loading or progress dialogs, and arbitrary views. Helpers reuse the current dialog when it
 * already has the needed type; otherwise they dismiss it before building a new one, and the result
 * is stored back in dialog. Non-shielded loading and progress calls post a DialogDismissTask that
 * fires after AUTO_DISMISS_DELAY. That task dismisses the dialog, shows a network error toast and
 * notifies dismissListener, and cancelPending is the call that withdraws it. autoDismiss is false
 * while a loading or progress dialog is up, and true again after a cancel or a timeout.
 */
package com.zallarix.ccplayer.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.lib.showlargeimage.showimage.ItemListDialog;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.dialog.LoadingDialogFactory;
import com.zallarix.widget.dialog.TipsDialog;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Manager of dialogs.
 */
public class DialogManager
{
    /**
     * Ten seconds, expressed in milliseconds for TaskManager.runUIDelayed.
     */
    private static final long AUTO_DISMISS_DELAY = TimeUnit.SECONDS.toMillis(10);

    /**
     * Set false by showLoading and showProgress and true by showNetErrorTip and cancelPending;
     * package code reads it through isAutoDismiss.
     */
    private boolean           autoDismiss        = true;
    private Context           context;
    /**
     * The one current dialog; it is package-visible so DialogDismissTask can pass it to
     * dismissListener.
     */
    Dialog dialog;
    DialogInterface.OnDismissListener dismissListener;
    /**
     * Built once in the constructor, so the same Runnable is both posted and later handed to
     * TaskManager.removeRunUI.
     */
    private Runnable dismissTask;

    public DialogManager(Context context)
    {
        this.context = context;
        this.dismissTask = new DialogDismissTask(this);
    }

    /**
     * Reusing an existing ItemListDialog keeps repeated calls from stacking windows, and any other
     * kind of dialog is dismissed first; the dialog field is left for the caller to set.
     */
    private ItemListDialog getImageDialog(Context context)
    {
        ItemListDialog d;
        if (this.dialog != null && this.dialog instanceof ItemListDialog)
        {
            d = (ItemListDialog) dialog;
        } else
        {
            if (this.dialog != null)
            {
                dismiss();
            }
            d = new ItemListDialog(context);
        }
        return d;
    }

    private Dialog createViewDialog(View view, int gravity)
    {
        // Built from the view's own context rather than the stored one.
        Dialog dialog = new Dialog(view.getContext());
        dialog.setCancelable(true);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null)
        {
            // An empty ColorDrawable is transparent, so only the view's own background shows.
            window.setBackgroundDrawable(new ColorDrawable());

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // -2 is WRAP_CONTENT, so the window takes the size of the view.
            layoutParams.width = -2;
            layoutParams.height = -2;
            layoutParams.gravity = gravity;
            if (gravity == Gravity.BOTTOM)
            {
                // Bottom dialogs span the full width (-1 is MATCH_PARENT) and use the
                // animation_dialog_style window animations.
                layoutParams.width = -1;
                window.setWindowAnimations(R.style.animation_dialog_style);
            }
            window.setAttributes(layoutParams);
        }
        // Replaces the stored dialog without dismissing the previous one.
        this.dialog = dialog;
        return this.dialog;
    }

    private ItemListDialog createImageListDialog(ArrayList<String> imgUrls,
            AdapterView.OnItemClickListener listener)
    {
        ItemListDialog d = getImageDialog(context);
        dialog = d;
        d.setItems(imgUrls);
        d.setOnItemClickListener(listener);
        return (ItemListDialog) dialog;
    }

    private ItemListDialog createImageArrayDialog(String[] imgUrls,
            AdapterView.OnItemClickListener listener)
    {
        ItemListDialog d = getImageDialog(context);
        dialog = d;
        d.setItems(imgUrls);
        d.setOnItemClickListener(listener);
        return (ItemListDialog) dialog;
    }

    /**
     * Same reuse-or-replace rule as getImageDialog, applied to TipsDialog.
     */
    private TipsDialog getNormalDialog(Context context)
    {
        TipsDialog d;
        if (this.dialog != null && this.dialog instanceof TipsDialog)
        {
            d = (TipsDialog) dialog;
        } else
        {
            if (this.dialog != null)
            {
                dismiss();
            }
            d = new TipsDialog(context);
        }
        return d;
    }

    /**
     * Run by DialogDismissTask on timeout: it resets autoDismiss, dismisses the current dialog,
     * and toasts the net_tip_err string.
     */
    final void showNetErrorTip()
    {
        autoDismiss = true;
        dismiss();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.net_tip_err));
    }

    Dialog createCenterDialog(View view)
    {
        return createViewDialog(view, Gravity.CENTER);
    }

    /**
     * Only a showing dialog is dismissed, and the reference is kept, so a later getter can reuse
     * the same dialog.
     */
    public void dismiss()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * Swaps the slot without dismissing, so a dialog shown before can no longer be closed through
     * dismiss.
     */
    public void setDialog(Dialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Called only by DialogDismissTask on timeout, and never attached to the dialog itself.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        this.dismissListener = listener;
    }

    public void showView(View view, int gravity)
    {
        Dialog d = createViewDialog(view, gravity);
        if (d != null)
        {
            d.show();
        }
    }

    /**
     * The chooser items come from the camero_photo string array resource.
     */
    public void showCameraPhotoChooser(AdapterView.OnItemClickListener listener)
    {
        String[] array = context.getResources().getStringArray(R.array.camero_photo);
        showImageArray(array, listener);
    }

    public void showAlert(String content)
    {
        // Passes null cancel text and no listeners; only the confirm text is set.
        showAlert(content, null, null, null, AppInfoUtil.getString(R.string.confirm), null);
    }

    public void showAlert(String content, View.OnClickListener callback)
    {
        showAlert(content, null, AppInfoUtil.getString(R.string.cancel), null, AppInfoUtil.getString(R.string.confirm), callback);
    }

    public void showAlert(String content, View.OnClickListener cancel, View.OnClickListener confirm)
    {
        showAlert(content, null, AppInfoUtil.getString(R.string.cancel), cancel, AppInfoUtil.getString(R.string.confirm), confirm);
    }

    public void showAlert(String content, String confirm, View.OnClickListener onClickListener)
    {
        showAlert(content, null, AppInfoUtil.getString(R.string.cancel), null, confirm, onClickListener);
    }

    public void showAlert(String content, String title, View.OnClickListener cancel, View.OnClickListener confirm)
    {
        showAlert(content, title, AppInfoUtil.getString(R.string.cancel), cancel, AppInfoUtil.getString(R.string.confirm), confirm);
    }

    /**
     * Every showAlert overload ends here: the tips dialog is reused or rebuilt, stored, and then
     * filled by TipsDialog.updateTipsDialog.
     */
    public void showAlert(String content, String title, String cancelText, View.OnClickListener cancel, String confirmText,
            View.OnClickListener confirm)
    {
        TipsDialog d = getNormalDialog(context);
        dialog = d;
        TipsDialog.updateTipsDialog(d, content, title, cancelText, cancel, confirmText, confirm);
    }

    /**
     * With shield true no timeout is posted, so the dialog stays until cancelPending or dismiss is
     * called.
     */
    public void showLoading(String content, boolean shield)
    {
        autoDismiss = false;
        dialog = LoadingDialogFactory.create(0, context, content);
        // unless shielded, give up after a while and show a network error tip
        if (!shield)
        {
            TaskManager.runUIDelayed(dismissTask, AUTO_DISMISS_DELAY);
        }
    }

    public void showImageList(ArrayList<String> urls, AdapterView.OnItemClickListener listener)
    {
        ItemListDialog d = createImageListDialog(urls, listener);
        dialog = d;
        d.show();
    }

    void setAutoDismiss(boolean autoDismiss)
    {
        this.autoDismiss = autoDismiss;
    }

    public void showImageArray(String[] array, AdapterView.OnItemClickListener listener)
    {
        ItemListDialog d = createImageArrayDialog(array, listener);
        dialog = d;
        d.show();
    }

    /**
     * Not shielded, so it gives up after ten seconds with the network error tip.
     */
    public void showPleaseWait()
    {
        String content = AppInfoUtil.getString(R.string.please_wait);
        showLoading(content, false);
    }

    /**
     * Shielded by default, unlike showPleaseWait().
     */
    public void showLoading(String content)
    {
        showLoading(content, true);
    }

    /**
     * Mirrors showLoading but asks LoadingDialogFactory for type 1, with the same timeout rule.
     */
    public void showProgress(String content, boolean shield)
    {
        autoDismiss = false;
        dialog = LoadingDialogFactory.create(1, context, content);
        if (!shield)
        {
            TaskManager.runUIDelayed(dismissTask, AUTO_DISMISS_DELAY);
        }
    }

    public void showPleaseWait(boolean shield)
    {
        String content = AppInfoUtil.getString(R.string.please_wait);
        showLoading(content, shield);
    }

    /**
     * Call this when the awaited work ends, so the posted timeout does not later toast a network
     * error over a finished request.
     */
    public void cancelPending()
    {
        autoDismiss = true;
        dismiss();
        if (dismissTask != null)
        {
            TaskManager.removeRunUI(dismissTask);
        }
    }

    boolean isAutoDismiss()
    {
        return this.autoDismiss;
    }
}
