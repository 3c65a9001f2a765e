/*
 * Handles the "cancel" button of the first-download dialog. If the user had never answered, it
 * records a per-account refusal under the game's "first" key. It then closes the dialog and shows
 * a hint that the user can tap to retry.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class CancelClickListener implements View.OnClickListener {

    final DataBaseFragment fragment;

    CancelClickListener(DataBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // readStoredFlag adds the account uid itself, so it reads the same uid + gameCode +
        // "first" key that the write below builds by hand.
        int action = fragment.readStoredFlag(fragment.gameCode + "first");
        // Only an unanswered flag (0) becomes -1, so a download already recorded as 1 is never
        // overwritten; with -1, loadOrDownload shows the retry hint instead of asking again.
        if (action == 0) {
            AppSettings.setStringSetting(AppContext.getInstance().getAccount().getUid() + fragment.gameCode + "first",
                    String.valueOf(-1));
        }
        fragment.dismissDialog();
        fragment.showRetryHint(AppInfoUtil.getString(R.string.hint_first_enter_gamedata));
    }
}
