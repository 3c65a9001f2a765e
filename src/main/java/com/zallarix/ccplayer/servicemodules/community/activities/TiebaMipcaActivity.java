/*
 * Scans a QR code, takes the text after "uuid=" and submits it with the requested action and extra
 * string through ApiRequests.submitQrCode. startToMe and startToMeForResult pass action and ext as
 * extras, getIntentData reads them back, and bindData chooses the title and tip text from action.
 * The response code decides between a toast and finish, or a toast and a restarted preview after
 * 1000 ms.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.scannershop.qr_codescan.MipcaActivity;
import com.zallarix.widget.util.ToastUtils;
import com.google.zxing.Result;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

public class TiebaMipcaActivity extends MipcaActivity {
    private final String TAG = "TiebaMipcaActivity";
    /**
     * Holds the raw scan text, then is overwritten with only the part after "uuid=".
     */
    private String qrcResult;

    private String ext;
    /**
     * Defaults to ACTION_PUBLISH_TIEZI, the same fallback getIntentData uses when the extra is
     * missing.
     */
    private int action = 2;

    public static final int ACTION_SEE_COLLECTED_TIEZI = 1;
    public static final int ACTION_PUBLISH_TIEZI = 2;

    public static void startToMe(Context context, int action, String ext) {
        Intent intent = new Intent(context, TiebaMipcaActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("ext", ext);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity.
     */
    public static void startToMeForResult(Context context, int action, String ext, int requestCode) {
        Intent intent = new Intent(context, TiebaMipcaActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("ext", ext);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void bindData() {
        super.bindData();

        setTitleBarTitle(AppInfoUtil.getString(R.string.login_web_publish_platform));
        // The tip text depends on action; any other value leaves tips_tv untouched here.
        if (action == ACTION_PUBLISH_TIEZI) {
            tips_tv.setText("请扫描网站上的二维码进行发帖");
        } else if (action == ACTION_SEE_COLLECTED_TIEZI) {
            tips_tv.setText("请扫描网站上的二维码查看收藏的帖子");
        }

        setTipsString("在电脑浏览器打开forum.example，扫码登录后发帖");

    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        action = intent.getIntExtra("action", ACTION_PUBLISH_TIEZI);
        ext = intent.getStringExtra("ext");
    }

    public void handleBindQrcFail(int errorCode) {
        // Code 50005 and every other code both toast and restart scanning after 1000 ms and differ
        // only in the message; -1000000 arrives when the failure carried no response.
        if (errorCode == 50005) {
            ToastUtils.showToast("二维码已失效，\n请重新登录", this, R.drawable.icon_alert);
            restartPreviewAfterDelay(1000);
        } else {
            ToastUtils.showToast("登录失败，\n请重新登录", this, R.drawable.icon_alert);
            restartPreviewAfterDelay(1000);
        }
    }

    public void handleBindQrcSuccess(int state) {
        // A successful call can still carry code 50005, which restarts scanning instead of
        // finishing; any other code counts as success and closes the screen.
        if (state == 50005) {
            ToastUtils.showToast("二维码已失效，\n请重新登录", this, R.drawable.icon_alert);
            restartPreviewAfterDelay(1000);
        } else {
            ToastUtils.showToast("登录成功", this, R.drawable.tieba_sccg);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResultHandler(Result result) {
        super.onResultHandler(result);
        qrcResult = result.getText();

        // Example: for scan text "a?uuid=abc", indexOf returns 2 and the substring from 2 + 5 = 7
        // is "abc"; anything after the token is kept as well.
        int openIndex = qrcResult.indexOf("uuid=");
        if (openIndex != -1) {
            qrcResult = qrcResult.substring(openIndex + 5, qrcResult.length());

            ApiRequests.submitQrCode(this, action, qrcResult, ext, new ApiCallback<SimpleResponse>() {
                @Override
                public void onSuccess(SimpleResponse response, Call call, Response okResponse) {
                    handleBindQrcSuccess(response.getCode());
                }

                @Override
                public void onFailure(SimpleResponse response, Call call, Response okResponse) {
                    // A missing response maps to -1000000, which is not 50005, so the generic
                    // failure toast is shown.
                    handleBindQrcFail(response != null ? response.getCode() : -1000000);
                }
            });
        } else {
            // Text without "uuid=" sends no request and only restarts scanning.
            ToastUtils.showToast("该二维码无效，\n请重新扫描", this, R.drawable.icon_alert);
            restartPreviewAfterDelay(1000);
        }
    }

    private final int RE_SCANE_TIME = 1000;

}
