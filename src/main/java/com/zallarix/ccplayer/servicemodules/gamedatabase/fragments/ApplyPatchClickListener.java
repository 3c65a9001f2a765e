/*
 * Handles the "update now" button of the update dialog. It hides the title-bar update icon, starts
 * the simulated progress bar and asks GameDbUpdater to download the listed patches. It then clears
 * updateAvailable, so a later right-button press shows the up-to-date toast instead of requesting
 * patches again.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.gamedatabase.GameDbUpdater;

import java.util.List;

class ApplyPatchClickListener implements View.OnClickListener {

    final List patches;
    final DataBaseFragment fragment;

    ApplyPatchClickListener(DataBaseFragment fragment, List list) {
        this.fragment = fragment;
        this.patches = list;
    }

    @Override
    public void onClick(View v) {
        fragment.mTitleBar.setRightImageView3Visible(View.GONE);
        fragment.startProgress();
        GameDbUpdater.downloadPatches(fragment.gameCode, patches);
        fragment.updateAvailable = false;
    }
}
