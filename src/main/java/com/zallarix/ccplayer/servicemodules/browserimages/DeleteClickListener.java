/*
 * Asks before deleting the current image. A tap opens the activity's common dialog with the delete
 * prompt, and the removal happens only through ConfirmDeleteListener once the user confirms.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.view.View;

import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class DeleteClickListener implements View.OnClickListener {

    final BrowserPublishLargeImagesActivity activity;

    DeleteClickListener(BrowserPublishLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCommonDialog(AppInfoUtil.getString(R.string.ask_delete_photo),
                new ConfirmDeleteListener(this));

    }
}
