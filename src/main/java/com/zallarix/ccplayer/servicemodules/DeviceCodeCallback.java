/*
 * Handles the device-code reply requested by the splash screen. In a comma-separated reply, the
 * second field is passed through DeviceInfoCrypto.encryptToBase64 and saved. Then the login type
 * is set to 1, and any non-empty code is passed to ApiRequests.reportDevice.
 */
package com.zallarix.ccplayer.servicemodules;

import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DeviceInfoCrypto;

import okhttp3.Response;

class DeviceCodeCallback extends com.lzy.okgo.b.d
{
    final SplashActivity activity;

    DeviceCodeCallback(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String str, okhttp3.Call call, Response res)
    {
        handleDeviceCode(str, call, res);
    }

    public void handleDeviceCode(String deviceCode, okhttp3.Call call, Response res)
    {
        if (deviceCode.contains(","))
        {
            String[] info = deviceCode.split(",");
            // split drops trailing empty fields, so "abc," gives one element and is used
            // unchanged, while "a,b,c" uses "b".
            if (info.length > 1)
            {
                String deviceCodeTemp = info[1];
                deviceCode = DeviceInfoCrypto.encryptToBase64(deviceCodeTemp);
                DeviceInfoCrypto.saveDeviceInfo(AppContext.getInstance(), deviceCode);
            }
        }
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logInfo("HomeActivity", " deviceCode = " + deviceCode);
        }
        // The login type is set whatever the reply holds, even when nothing is reported.
        AppSettings.setLoginType(1);
        if (!TextUtils.isEmpty(deviceCode))
        {
            ApiRequests.reportDevice(AppContext.getInstance(), deviceCode);
        }
    }
}
