/*
 * Empties the account field and hides its clear button.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {

    final PersonalInfoAccountActivity activity;

    ClearInputClickListener(PersonalInfoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The title bar save button is not changed here.
        activity.accountInput.getText().clear();
        activity.clearButton.setVisibility(View.GONE);
    }
}
