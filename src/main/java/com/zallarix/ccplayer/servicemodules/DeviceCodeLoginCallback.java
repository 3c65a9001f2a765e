/*
 * Takes the device code string returned by a request and uses it to log in or register. The
 * request gets an AccountLoginCallback that points back here to reach the splash activity.
 * onSuccess casts the untyped data to a String and hands it to handleDeviceCode.
 */
package com.zallarix.ccplayer.servicemodules;

import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DeviceInfoCrypto;

import okhttp3.Response;

class DeviceCodeLoginCallback extends com.lzy.okgo.b.d {

    final SplashActivity activity;

    DeviceCodeLoginCallback(SplashActivity activity) {
        this.activity = activity;
    }

    public void handleDeviceCode(String code, okhttp3.Call call, Response okResponse) {
        String deviceCode = code;
        // A reply with a comma is cut down to its second field, which is encrypted to Base64 and
        // saved. For "a,b" the code becomes the encoded "b". Because split drops trailing empty
        // fields, "a," gives one field and stays "a,". A reply without a comma is used unchanged.
        if (deviceCode.contains(",")) {
            String[] digs = deviceCode.split(",");
            if (digs.length > 1) {
                deviceCode = DeviceInfoCrypto.encryptToBase64(digs[1]);
                DeviceInfoCrypto.saveDeviceInfo(AppContext.getInstance(), deviceCode);
            }
        }
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("HomeActivity", " deviceCode = " + deviceCode);
        AppSettings.setLoginType(1);
        // The login type is recorded even when the code is empty. In that case no login request is
        // sent.
        if (!TextUtils.isEmpty(deviceCode)) {
            ApiRequests.loginOrRegister(activity, AppConstants.levelOne, deviceCode, "", "", false, 3000L,
                    new AccountLoginCallback(this));
        }
    }

    @Override
    public void onSuccess(Object data, okhttp3.Call call, Response okResponse) {
        handleDeviceCode((String) data, call, okResponse);
    }
}
