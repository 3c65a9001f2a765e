package com.zallarix.wxshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.SocialAppIds;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页：WeChat opens it with the answer to a request. A granted sign-in leaves its code in the
 * "WXLoginCode" setting, which LoginControlActivity reads when it resumes; every answer closes
 * this page.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, SocialAppIds.getPrimaryAppId(), true);
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            AppSettings.setStringSetting("WXLoginCode", ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
