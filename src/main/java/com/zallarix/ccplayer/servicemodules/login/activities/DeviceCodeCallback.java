/*
 * Handles the reply to a device-code request for device-only login, which uses no account or
 * password. onSuccess and onError cast the reply to a String and forward it to onDeviceCodeSuccess
 * and onDeviceCodeError. The success path derives and stores the device code and sets the login
 * type. It then sends loginOrRegisterSimple at levelOne with an empty account and password and
 * with remembering off. DeviceLoginCallback handles that reply through this instance's
 * loginActivity.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DeviceInfoCrypto;

import okhttp3.Response;

class DeviceCodeCallback extends com.lzy.okgo.b.d {

    DeviceCodeCallback(LoginControlActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    final LoginControlActivity loginActivity;

    public void onDeviceCodeSuccess(String result, okhttp3.Call call, Response response) {
        // With no comma, the raw reply is the device code. "abc," splits to one element, so it is
        // kept unchanged.
        String deviceCode = result;
        // A comma-separated result carries the device info in its second part, which is encoded and stored
        if (result.contains(",")) {
            String[] parts = result.split(",");
            if (parts.length > 1) {
                deviceCode = DeviceInfoCrypto.encryptToBase64(parts[1]);
                DeviceInfoCrypto.saveDeviceInfo(AppContext.getInstance(), deviceCode);
            }
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", " deviceCode = " + deviceCode);
        }

        AppSettings.setLoginType(1);
        // Unlike the account path, no account name is stored here, and an empty code stops the
        // flow without any message.
        if (!TextUtils.isEmpty(deviceCode)) {
            ApiRequests.loginOrRegisterSimple(this.loginActivity, AppConstants.levelOne, deviceCode, "", "", false, new DeviceLoginCallback(this));
        }

    }

    public void onDeviceCodeError(String result, okhttp3.Call call, Response response) {
        super.onError(result, call, response);

        // Error kind 2 sets this path apart from the account path (3) and LoginResultCallback (1).
        this.loginActivity.showLoginError(result, 2);
    }

    @Override
    public void onError(Object result, okhttp3.Call call, Response response) {
        this.onDeviceCodeError((String)result, call, response);
    }

    @Override
    public void onSuccess(Object result, okhttp3.Call call, Response response) {
        this.onDeviceCodeSuccess((String)result, call, response);
    }
}
