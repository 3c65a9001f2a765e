/*
 * Handles the "download" button of the first-download dialog. It hides the empty view, starts the
 * simulated progress and asks GameDbUpdater for the patches. It also stores "first" = 1 for this
 * account, so later visits check the remote version instead.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.gamedatabase.GameDbUpdater;

import java.util.List;

class DownloadClickListener implements View.OnClickListener {

    final List patches;
    final DataBaseFragment fragment;

    DownloadClickListener(DataBaseFragment fragment, List list) {
        this.fragment = fragment;
        this.patches = list;
    }

    @Override
    public void onClick(View v) {
        fragment.setEmptyViewVisible(View.GONE);
        fragment.startProgress();
        GameDbUpdater.downloadPatches(fragment.gameCode, patches);
        // Written before the download finishes, so a failed download still counts as done for
        // loadOrDownload.
        AppSettings.setStringSetting(AppContext.getInstance().getAccount().getUid() + fragment.gameCode + "first",
                String.valueOf(1));

    }
}
