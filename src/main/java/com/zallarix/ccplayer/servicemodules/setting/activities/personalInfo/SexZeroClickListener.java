/*
 * Handles picking sex value 0 in the sex dialog. It clears one view, selects the other and closes
 * the dialog. It sends a change only when the stored sex is not already 0.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.view.View;
import android.widget.ImageView;

class SexZeroClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    final ImageView unselectedView;

    final ImageView selectedView;

    /**
     * The argument order is the reverse of SexOneClickListener: the second argument is cleared and
     * the third is selected.
     */
    SexZeroClickListener(PersonalInfoActivity activity, ImageView unselectedView, ImageView selectedView) {
        this.activity = activity;
        this.unselectedView = unselectedView;
        this.selectedView = selectedView;
    }

    @Override
    public void onClick(View v) {
        unselectedView.setSelected(false);
        selectedView.setSelected(true);
        activity.sexDialog.dismiss();
        // A stored value of 0 means nothing changed, so no request is sent.
        if (activity.account.getSex() != 0) {
            activity.modifySex(String.valueOf(0));
        }
    }
}
