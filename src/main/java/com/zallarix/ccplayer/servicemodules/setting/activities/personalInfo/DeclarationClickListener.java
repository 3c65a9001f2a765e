/*
 * Opens the manifesto editor for the profile's account. The editor is seeded with whatever
 * manifesto the account currently holds.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.content.Intent;
import android.view.View;

/**
 * The manifesto row: edits the game manifesto, starting from the current one.
 */
class DeclarationClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    DeclarationClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PersonalInfoDeclarationActivity.class);
        // Seeds the editor under the "content" key. A null manifesto is passed through as is.
        intent.putExtra("content", activity.account.getManifesto());
        activity.startActivity(intent);
    }
}
