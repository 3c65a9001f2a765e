/*
 * Turns a plain JSON reply into the current user's ban info in ValidationSettings. The success
 * conversion step parses code and msg into fields. onSuccess then stores msg when code is 200 and
 * clears the ban info otherwise, and errors clear it too.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.util.AppLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class MessageCallback extends com.lzy.okgo.b.d
{
    final HomeActivity activity;
    String msg = "";
    /**
     * Keeps its last value when parsing fails, and optInt yields 0 when the key is missing, so a
     * reply without code clears the ban info.
     */
    int code;

    MessageCallback(HomeActivity activity)
    {
        this.activity = activity;
    }

    public void parseResponse(String str, okhttp3.Call call, Response response)
    {
        super.convertSuccessAfter(str, call, response);
        try
        {
            JSONObject jsonObject = new JSONObject(str);
            code = jsonObject.optInt("code");
            msg = jsonObject.optString("msg", "");
        }
        catch (JSONException e)
        {
            if (AppLogger.isLogEnabled())
            {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    public void handleError(String str, okhttp3.Call call, Response response)
    {
        super.onError(str, call, response);
        ValidationSettings.setCurrUserBanInfo("");
    }

    public void applyMessage(String str, okhttp3.Call call, Response response)
    {
        // Reads the fields left by parseResponse: for example, {"code":200,"msg":"x"} stores x,
        // and {"code":403} stores an empty string.
        if (code == 200)
        {
            ValidationSettings.setCurrUserBanInfo(msg);
        }
        else
        {
            ValidationSettings.setCurrUserBanInfo("");
        }
    }

    @Override
    public void convertSuccessAfter(String str, okhttp3.Call call, Response response)
    {
        parseResponse(str, call, response);
    }

    @Override
    public void onError(String str, okhttp3.Call call, Response response)
    {
        handleError(str, call, response);
    }

    @Override
    public void onSuccess(String str, okhttp3.Call call, Response response)
    {
        applyMessage(str, call, response);
    }
}
