/*
 * Runs when the user confirms a deletion. It closes the confirm dialog, shows a processing dialog
 * and sends a delete request for fragment.currentWall. DeleteCallback later hides that dialog
 * through showError or onDeleteSuccess.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;

class DeleteConfirmListener implements View.OnClickListener {

    final MenuItemClickListener menuListener;

    DeleteConfirmListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        menuListener.fragment.dismissDialog();
        int oneId = menuListener.fragment.currentWall.getId();
        DeleteCallback deleteCallback = new DeleteCallback(this, oneId);
        menuListener.fragment.showProcessingDialog();
        // Super admins delete through the manage call, which also needs the wall owner's uid;
        // everyone else uses the plain delete call.
        if (AppContext.getInstance().getAccount().isPWSuperAdmin()) {
            ApiRequests.manageDelete(menuListener.fragment, menuListener.fragment.currentWall.getUid(),
                    oneId, 3, deleteCallback);
        } else {
            ApiRequests.deletePhotoWall(menuListener.fragment, oneId, deleteCallback);
        }
    }


}
