/*
 * Keeps the account screen's controls in step with its text field.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class AccountTextWatcher implements TextWatcher {

    final PersonalInfoAccountActivity activity;

    AccountTextWatcher(PersonalInfoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text is read from the activity's field, not from s. TextUtils.isEmpty only checks
        // length, so an input of just spaces counts as non-empty and enables saving.
        String text = activity.accountInput.getText().toString();
        // Empty input hides the clear button and disables save, so an empty account cannot be
        // submitted from the title bar.
        if (TextUtils.isEmpty(text)) {
            activity.clearButton.setVisibility(View.GONE);
            activity.mTitleBar.setRightEnabled(false);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.mTitleBar.setRightEnabled(true);
        }
    }
}
