/*
 * Reports an ArmyHeadSaveTask save on the UI thread once a bitmap was found. A null or empty path
 * from the write still gets the failure toast; otherwise the saved-to message is shown with the
 * path.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.text.TextUtils;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class ShowSavePathRunnable implements Runnable {

    final ArmyHeadSaveTask saveTask;

    final String savedPath;

    ShowSavePathRunnable(ArmyHeadSaveTask saveTask, String savedPath) {
        this.saveTask = saveTask;
        this.savedPath = savedPath;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(savedPath)) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_photo_saved_failure));
        } else {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_photo_saved_to) + savedPath);
        }
    }
}
