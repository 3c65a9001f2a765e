/*
 * Confirm button of the sift popup: sets scrolling so the dismiss listener logs "hp_bk_kb", then
 * dismisses the popup, which runs PopupDismissListener.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.view.View;

class PopupConfirmListener implements View.OnClickListener {
    final YouXinFragment owner;

    PopupConfirmListener(final YouXinFragment owner) {
        this.owner = owner;
    }

    public void onClick(final View v) {
        owner.scrolling = true;
        this.owner.siftPopup.dismiss();
    }
}
