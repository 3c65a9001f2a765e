// Stand-in for the WeChat SDK's WXAPIFactory. WeChat is never installed here: isWXAppInstalled
// is false and sendReq sends nothing. handleIntent reads a WeChat callback intent the way the SDK
// lays it out (command type 1 = sign-in with its code, 2 = share) and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp;
                switch (intent.getIntExtra("_wxapi_command_type", 0)) {
                    case 1:
                        SendAuth.Resp auth = new SendAuth.Resp();
                        auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                        resp = auth;
                        break;
                    case 2:
                        resp = new SendMessageToWX.Resp();
                        break;
                    default:
                        return false;
                }
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
