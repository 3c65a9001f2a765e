/*
 * Handles the "not now" button of the update dialog. It records the refusal under the account,
 * game and remote version key, and then shows the installed page.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;

class UpdateClickListener implements View.OnClickListener {

    final int action;
    final DataBaseFragment fragment;

    UpdateClickListener(DataBaseFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // A first refusal of the prompt that opened by itself stores 1, which keeps the update
        // icon visible.
        if (action == 0) {
            AppSettings.setStringSetting(
                    AppContext.getInstance().getAccount().getUid() + fragment.gameCode + fragment.remoteVersion,
                    "1");
        } else if (fragment.updateConfirmed) {
            AppSettings.setStringSetting(
                    AppContext.getInstance().getAccount().getUid() + fragment.gameCode + fragment.remoteVersion,
                    "2");
        }
        fragment.showLatestPage();
    }
}
