/*
 * Reports the result of LargeImageSaveTask on the UI thread. A null or empty path counts as a
 * failure and shows the failure toast; otherwise the saved-to message is shown with the path
 * appended.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.text.TextUtils;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class LargeImageSaveResultRunnable implements Runnable {
    final LargeImageSaveTask saveTask;
    final String savedPath;

    LargeImageSaveResultRunnable(LargeImageSaveTask saveTask, String savedPath) {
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
