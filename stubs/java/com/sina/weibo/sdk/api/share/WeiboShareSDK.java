// Stand-in for the Weibo SDK's WeiboShareSDK. Weibo is never installed here: no API support is
// reported, requests are not sent, and a callback intent is read the way the SDK lays it out
// ("_weibo_resp_errcode") only when it carries one.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
