/*
 * Supplies the invite code either from local app settings or from a network request, and reports
 * the result through the caller's callback in both cases. The local path answers at once with
 * whether a code was obtained and the latest stored code. The network path replies from the
 * request callback with the fetched code or an error message.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Response;
import okhttp3.Call;

public class InviteCodeModelImpl implements IInviteCodeModel {

    @Override
    public void getCodeFromLocal(GetCodeLocalCallBack callBack) {
        callBack.onGetCodeSuccess(AppSettings.isObtainedInviteCode(),
                AppSettings.getLatestInviteCode());
    }

    @Override
    public void getCodeFromNetWork(final GetCodeCallBack callBack) {
        ApiRequests.fetchInviteCode(this, new ApiCallback<LzyResponse<PartTimeInviteCode>>() {
            @Override
            public void onSuccess(LzyResponse<PartTimeInviteCode> responseData, Call call, Response response) {
                PartTimeInviteCode inviteCode = responseData.getData();
                callBack.onGetCodeSuccess(inviteCode.getCode());
            }

            @Override
            public void onFailure(LzyResponse<PartTimeInviteCode> responseData, Call call, Response response) {
                // A null response falls back to the generic network error text from resources.
                String errMsg = responseData != null ? responseData.getDesc() :
                        AppInfoUtil.getString(R.string.net_error_tips);
                callBack.onGetCodeFail(errMsg);
            }
        });
    }
}
