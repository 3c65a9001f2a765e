/*
 * Receives the result of a sex update and tells PersonalInfoActivity. The string value is kept
 * from construction. After a successful conversion it is parsed and written to the account.
 * onSuccess reports through onSexModified, and onFailure through onSexModifyFailed.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;

import okhttp3.Call;
import okhttp3.Response;

class SexUpdateCallback extends JsonCallback {

    final PersonalInfoActivity activity;

    /**
     * Kept as a string because it is sent that way. The listeners pass "0" or "1". Any non-numeric
     * text would make Integer.valueOf throw in handleSexSuccess.
     */
    final String sexValue;

    SexUpdateCallback(PersonalInfoActivity activity, String sex) {
        this.activity = activity;
        this.sexValue = sex;
    }

    @Override
    public void onSuccess(Object simpleResponse, Call call, Response response) {
        handleSexError((LzyResponse<SimpleResponse>) simpleResponse, call, response);
    }

    @Override
    public void convertSuccessAfter(Object simpleResponse, Call call, Response response) {
        handleSexSuccess((LzyResponse<SimpleResponse>) simpleResponse, call, response);
    }

    @Override
    public void onFailure(Object simpleResponse, Call call, Response response) {
        handleSexFailure((LzyResponse<SimpleResponse>) simpleResponse, call, response);
    }

    public void handleSexFailure(LzyResponse<SimpleResponse> simpleResponse, Call call, Response response) {
        activity.onSexModifyFailed();
    }

    public void handleSexSuccess(LzyResponse<SimpleResponse> simpleResponse, Call call, Response response) {
        // Calls the JsonCallback version, not the override above, so the base step runs once
        // before the account is changed.
        super.convertSuccessAfter(simpleResponse, call, response);
        // The account changes only on this path, so a failed request leaves the stored sex as it
        // was.
        activity.account.updateSex(Integer.valueOf(sexValue));
    }

    public void handleSexError(LzyResponse<SimpleResponse> simpleResponse, Call call, Response response) {
        activity.onSexModified();
    }
}
