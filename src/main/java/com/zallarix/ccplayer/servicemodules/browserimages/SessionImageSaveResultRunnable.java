/*
 * Turns the path returned by SessionImageSaveTask into a toast on the UI thread. A null or empty
 * path shows the save-failure message; otherwise the saved-to message is shown followed by the
 * path.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.text.TextUtils;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class SessionImageSaveResultRunnable implements Runnable {
    final SessionImageSaveTask saveTask;
    final String savedPath;

    SessionImageSaveResultRunnable(SessionImageSaveTask saveTask, String savedPath) {
        this.saveTask = saveTask;
        this.savedPath = savedPath;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(savedPath)) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_photo_saved_failure));
        } else {
            ToastUtils.showToast( AppInfoUtil.getString(R.string.msg_photo_saved_to) + savedPath);
        }
    }
}
