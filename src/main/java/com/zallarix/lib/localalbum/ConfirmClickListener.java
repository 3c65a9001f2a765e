/*
 * Handles the confirm button. It marks the activity to finish with a result and closes it. When
 * nothing is selected yet, it first adds the current image to the shared selection.
 */
package com.zallarix.lib.localalbum;

import android.view.View;

import com.zallarix.ccplayer.app.NetworkManager;

/**
* 确认按钮点击
* */
class ConfirmClickListener implements View.OnClickListener {
    final ActionBarSetupTask owner;

    ConfirmClickListener(ActionBarSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.finishOnResult = true;
        // Only a null or empty selection adds the current image, so confirming with no picks still
        // returns the picture on screen.
        if (NetworkManager.getInstance().getSelectedImages() == null || NetworkManager.getInstance().getSelectedImages().size() <= 0) {
            AttachImageItem item = NetworkManager.getInstance().addSelectedImage(owner.activity.currentIndex);
            if (item != null) {
                // Type 3 items are always marked as origin; other types follow the bottom-left
                // toggle's selected state.
                if (item.getImageType() == 3) {
                    item.setIsOrigin(1);
                } else {
                    item.setIsOrigin(owner.activity.bottomTitleBar.getLeftIv().isSelected() ? 1 : 0);
                }
            }
        }
        owner.activity.finish();
    }
}
