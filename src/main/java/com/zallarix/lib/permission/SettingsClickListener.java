/*
 * Positive button of the rationale dialog: it opens this app's details page in system settings
 * with code 200, so the result comes back to PermissionRequest.handleActivityResult, which checks
 * the current permission again.
 */
package com.zallarix.lib.permission;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zallarix.util.AppLogger;

class SettingsClickListener implements DialogInterface.OnClickListener {

    final PermissionRequest request;

    SettingsClickListener(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(PermissionRequest.TAG, "showRationaleDialog(): jump to setting UI");
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + request.activity.getPackageName()));
            request.activity.startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
                /*
                 * 部分手机可能没有 ACTION_APPLICATION_DETAILS_SETTINGS 页面，则需要捕获这个
                 * ActivityNotFoundException 然后显示应用列表
                 */
            if(AppLogger.isLogEnabled()){
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
            // The fallback opens the general list of applications with the same code 200, so the
            // permission is still checked again on return.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            request.activity.startActivityForResult(intent, 200);
        }
    }
}
