/*
 * Handles the server reply to saving the located area. On success it copies the activity's
 * province and city into its account, persists the account, then notifies the activity. On failure
 * only the activity is told.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.lzy.okcallback.SimpleResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The located province and city were saved on the server: the saved account gets them too.
 */
class PersonalInfoAreaCallback extends com.lzy.okcallback.ApiCallback<SimpleResponse> {

    final PersonalInfoAreaActivity activity;

    PersonalInfoAreaCallback(PersonalInfoAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
        // Reads activity.province and city when the reply arrives. They must still hold the values
        // that were sent.
        activity.account.setProvince(activity.province);
        activity.account.setCity(activity.city);
        // Persists only after both fields are set, so the stored account never has a mismatched
        // province and city.
        Account.saveAccount(activity.account);
        activity.onLocationSaved();
    }

    @Override
    public void onFailure(SimpleResponse response, Call call, Response rawResponse) {
        activity.onLocationSaveFailed();
    }
}
