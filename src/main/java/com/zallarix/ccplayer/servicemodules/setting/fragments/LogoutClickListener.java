/*
 * Confirm handler for the logout dialog: it shows an exiting progress dialog, then sends the
 * logout request, whose result LogoutCallback handles.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

/**
 * 退出确定监听器
 */
class LogoutClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    LogoutClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showProcessingDialog(AppInfoUtil.getString(R.string.exiting), true);
        ApiRequests.logout(fragment, new LogoutCallback(this));
    }
}
