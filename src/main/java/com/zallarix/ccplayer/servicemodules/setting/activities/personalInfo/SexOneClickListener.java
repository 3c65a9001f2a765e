/*
 * Handles picking sex value 1 in the sex dialog. It marks its own view selected and the other one
 * not, then closes the dialog. A request is sent only when the account's stored sex differs.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.view.View;
import android.widget.ImageView;

class SexOneClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    final ImageView selectedView;

    final ImageView unselectedView;

    SexOneClickListener(PersonalInfoActivity activity, ImageView selectedView, ImageView unselectedView) {
        this.activity = activity;
        this.selectedView = selectedView;
        this.unselectedView = unselectedView;
    }

    @Override
    public void onClick(View v) {
        // The two views act as a pair, so exactly one is shown selected after the click.
        selectedView.setSelected(true);
        unselectedView.setSelected(false);
        activity.sexDialog.dismiss();
        // Picking the value already stored sends no request.
        if (activity.account.getSex() != 1) {
            activity.modifySex(String.valueOf(1));
        }
    }
}
