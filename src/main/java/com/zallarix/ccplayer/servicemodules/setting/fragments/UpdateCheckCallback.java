/*
 * Handles the update-check response for SettingFragment. On success it stores the model in
 * AppUpdateManager and refreshes the fragment's snapshot. It then either toasts that the app is
 * current, or posts SettingEvent(1) and opens the update screen. On failure it hides the dialog
 * and toasts the not-checked message. The untyped callbacks cast the response to LzyResponse and
 * forward it.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import com.zallarix.ccplayer.app.AppUpdateManager;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.setting.data.SettingEvent;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;

import okhttp3.Response;

/**
 * 设置界面检查更新
 */
class UpdateCheckCallback extends com.lzy.okcallback.ApiCallback {
    final SettingFragment fragment;

    UpdateCheckCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    public void handleFailure(LzyResponse<UpdateModel> updateModelLzyResponse, okhttp3.Call call, Response
            response) {
        fragment.hideProcessingDialog();
        ToastUtils.showToastQuiet(fragment.getActivity(),
                AppInfoUtil.getString(R.string.not_check_new_version));
    }

    public void handleSuccess(LzyResponse<UpdateModel> updateModelLzyResponse, okhttp3.Call call, Response response) {
        UpdateModel um = updateModelLzyResponse.getData();
        um.initSomeFields();
        AppUpdateManager.getInstance().setMUpdateModel(um);
        // openUpdate reads the fragment's field rather than um, so the refresh must come first.
        fragment.loadUpdateModel();
        if (!um.hasNewVersion()) {
            // The toast needs an attached activity; the dialog is hidden either way.
            if (fragment.getActivity() != null) {
                ToastUtils.showToastQuiet(fragment.getActivity(),
                        AppInfoUtil.getString(R.string.already_newest_version));
            }
            fragment.hideProcessingDialog();
        } else {
            // Posted for any subscriber; SettingFragment's SettingEvent handler acts only on code
            // 2.
            EventBus.getDefault().post(new SettingEvent(1));
            fragment.hideProcessingDialog();
            fragment.openUpdate();
        }
    }

    @Override
    public void onFailure(Object o, okhttp3.Call call, Response response) {
        handleFailure((LzyResponse) o, call, response);
    }

    @Override
    public void onSuccess(Object o, okhttp3.Call call, Response response) {
        handleSuccess((LzyResponse) o, call, response);
    }
}
