/*
 * Asks for a list of runtime permissions one at a time, stepping through them by index. start
 * sends message 1 to PermissionHandler, which calls checkPermission. A granted permission moves to
 * the next index, and a missing one is requested with code 100. The activity must pass its results
 * to handleRequestPermissionResult and handleActivityResult. A refusal shows a rationale dialog
 * whose buttons report denial or open settings with code 200, after which the permission is
 * checked again. The listener gets onPermissionGranted only after the last index passes.
 */
package com.zallarix.lib.permission;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

public class PermissionRequest {

    static final String TAG = PermissionRequest.class.getSimpleName();

    String[] permissions;
    /**
     * Parallel to permissions: rationales[i] is the dialog text for permissions[i], and start will
     * not run unless both lengths match.
     */
    String[] rationales;

    private PermissionCallback listener;
    private Object target;
    private AlertDialog dialog;

    private Handler handler = new PermissionHandler(this);

    int index; // current checking permission index
    BaseActivity activity;

    public PermissionRequest(BaseActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showRationaleDialog(final String message) {
        if (activity != null) {
            // Built once and reused, so later refusals only replace the message; being
            // non-cancelable, it closes through its buttons or release.
            if (dialog == null) {
                final AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);
                else
                    builder = new AlertDialog.Builder(activity);

                dialog = builder.setTitle(R.string.rationale_dialog_title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.rationale_dialog_negative_btn, new DenyClickListener(this))
                        .setPositiveButton(R.string.rationale_dialog_positive_btn, new SettingsClickListener(this))
                        .create();
            } else {
                dialog.setMessage(message);
            }
            dialog.show();
        }
    }

    void checkPermission(String permission, String rationale) {
        if (activity != null) {
            AppLogger.logDebug(TAG, "checkPermission(): curIndex=" + index + ", permission=" + permission);

            // Permissions already granted are skipped without a prompt; otherwise the answer
            // arrives later in handleRequestPermissionResult.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 100);
            else
                requestNextPermission();
        }
    }

    private void requestNextPermission() {
        AppLogger.logDebug(TAG, "handlerNextPermission()");
        // Advances through the handler rather than calling checkPermission directly, so each
        // check runs on a later message-loop pass instead of nesting inside the current callback.
        if (index < permissions.length - 1) {
            index++;
            handler.sendEmptyMessage(1);
        } else {
            notifyGranted();
        }
    }

    private void notifyGranted() {
        AppLogger.logDebug(TAG, "permission granted.");
        if (listener != null) {
            listener.onPermissionGranted();
        }
    }

    final void notifyDenied() {
        AppLogger.logWarn(TAG, "permission denied");
        if (listener != null) {
            listener.onPermissionDenied();
        }
    }

    public PermissionRequest setPermissionListener(PermissionCallback listener) {
        this.listener = listener;
        return this;
    }

    public PermissionRequest setTarget(Object target) {
        this.target = target;
        return this;
    }

    /**
     * Resolves the string ids at once from the application's resources, in the same order as
     * setPermissions.
     */
    public PermissionRequest setRationaleIds(int... rationaleIds) {
        String rationales[] = new String[rationaleIds.length];
        for (int i = 0; i < rationaleIds.length; i++) {
            rationales[i] = AppContext.getInstance().getResources().getString(rationaleIds[i]);
        }
        this.rationales = rationales;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void start() {
        // The checks run in this order, and each failure only logs and returns, so the listener
        // hears nothing.
        if (permissions == null || permissions.length < 1) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarn(TAG, "please set the permissions to check!!!");
            }
            return;
        }
        if (permissions.length != rationales.length) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarn(TAG, "please check the permissions and rationale msg, the should match!!!");
            }
            return;
        }
        if (listener == null) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarn(TAG, "please set the permission listener!!!");
            }
            return;
        }
        // Resetting index lets the same object be started again from the first permission.
        index = 0;
        handler.sendEmptyMessage(1);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logDebug(TAG, "ignoreActivityResult(): requestCode=" + requestCode);
        boolean ignore = true;
        // 200 is the code SettingsClickListener uses for the settings screen; on return the
        // current permission is checked again without prompting, so if it is still missing the
        // result is notifyDenied. The method returns false when it handled the code.
        if (requestCode == 200) {
            ignore = false;
            if (activity != null) {
                if (ContextCompat.checkSelfPermission(activity, permissions[index]) != PackageManager.PERMISSION_GRANTED)
                    notifyDenied();
                else requestNextPermission();
            }
        }
        return ignore;
    }

    public boolean handleRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        AppLogger.logDebug(TAG, "ignoreRequestPermissionResult(): requestCode=" + requestCode);
        boolean ignore = true;
        if (requestCode == 100) {
            ignore = false;
            // Only the first entry is read because checkPermission asks for one permission at a
            // time; a result naming a different permission than the current one also leads to the
            // rationale dialog.
            if (permissions != null && permissions.length > 0 && permissions[0].equals(this.permissions[index]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                requestNextPermission();
            else showRationaleDialog(rationales[index]);
        }
        return ignore;
    }

    public void release() {
        // After this, checkPermission, the rationale dialog and handleActivityResult do nothing,
        // and callbacks are dropped, since each checks activity or listener for null first.
        this.activity = null;
        this.target = null;
        this.listener = null;
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
