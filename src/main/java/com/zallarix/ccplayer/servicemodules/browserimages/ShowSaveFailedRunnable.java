/*
 * Posted to the UI thread by ArmyHeadSaveTask when no bitmap was found under either cache key. It
 * only raises the save-failure toast.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class ShowSaveFailedRunnable implements Runnable {

    final ArmyHeadSaveTask saveTask;

    ShowSaveFailedRunnable(ArmyHeadSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_photo_saved_failure));
    }
}
