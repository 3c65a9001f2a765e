package com.zallarix.ccplayer.servicemodules.setting.fragments;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;

/**
 * The clear-cache confirmation: the folders are cleared off the UI thread (ClearCacheRunnable).
 */
class ClearCacheClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    ClearCacheClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppContext.getInstance().executeTask(new ClearCacheRunnable(this));
    }
}
