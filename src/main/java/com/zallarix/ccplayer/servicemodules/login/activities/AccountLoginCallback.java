/*
 * Handles the reply to the first request in the account-and-password login path, then sends the
 * second request. onSuccess and onError cast the reply to a String and forward it to
 * onLoginSuccess and onLoginError. On success, the device code is taken from the reply and the
 * account and login type are stored. Then loginOrRegisterSimple is sent with levelTwo and the held
 * credentials, and an AccountLoginResultCallback handles its reply, reaching the activity and the
 * login fragment through this instance's fields.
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

class AccountLoginCallback extends com.lzy.okgo.b.d {

    AccountLoginCallback(LoginControlActivity loginActivity, String account, String password, boolean
                         rememberPassword) {
        this.activity = loginActivity;
        this.account = account;
        this.password = password;
        this.rememberPassword = rememberPassword;
    }

    /**
     * AccountLoginResultCallback reads the activity and these fields through its owner reference,
     * so they stay package-visible.
     */
    final LoginControlActivity activity;
    final String account;
    final String password;
    final boolean rememberPassword;


    public void onLoginSuccess(String result, okhttp3.Call call, Response response) {
        // With no comma, the raw reply is the device code. For "abc," split drops the trailing
        // empty part and leaves one element, so the raw "abc," is kept.
        String deviceCode = result;
        // A comma-separated result carries the device info in its second part, which is encoded and stored
        if(result.contains(",")) {
            String[] parts = result.split(",");
            if(parts.length > 1) {
                deviceCode = DeviceInfoCrypto.encryptToBase64(parts[1]);
                DeviceInfoCrypto.saveDeviceInfo(AppContext.getInstance(), deviceCode);
            }
        }

        if(AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", " deviceCode = " + deviceCode);
        }

        // The account name and login type are stored even when the second request is skipped
        // below.
        AppSettings.setStringSetting("acct", this.account);
        AppSettings.setLoginType(1);
        // An empty device code ends the flow here without any error being shown.
        if(!TextUtils.isEmpty(deviceCode)) {
            ApiRequests.loginOrRegisterSimple(this.activity, AppConstants.levelTwo, deviceCode, this
                    .account, this.password, this.rememberPassword, new AccountLoginResultCallback(this));
        }

    }

    public void onLoginError(String result, okhttp3.Call call, Response response) {
        super.onError(result, call, response);

        // Error kind 3 marks this path; the device-code path passes 2 and LoginResultCallback
        // passes 1.
        this.activity.showLoginError(result, 3);
    }

    @Override
    public void onError(Object result, okhttp3.Call call, Response response) {
        this.onLoginError((String)result, call, response);
    }

    @Override
    public void onSuccess(Object result, okhttp3.Call call, Response response) {
        this.onLoginSuccess((String)result, call, response);
    }
}
