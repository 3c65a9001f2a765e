package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The picked city was saved on the server: the saved account gets province and city, and
 * "province" is posted so the profile shows it and the province list closes.
 */
class PersonalInfoCityCallback extends com.lzy.okcallback.ApiCallback<SimpleResponse> {

    final PersonalInfoCityActivity activity;
    final String city;

    PersonalInfoCityCallback(PersonalInfoCityActivity activity, String city) {
        this.activity = activity;
        this.city = city;
    }

    @Override
    public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
        activity.account.setProvince(activity.province);
        activity.account.setCity(city);
        Account.saveAccount(activity.account);
        EventBus.getDefault().post(LoginInfo.create("province", activity.account));
        activity.onSelectSuccess();
    }

    @Override
    public void onFailure(SimpleResponse response, Call call, Response rawResponse) {
        activity.onSelectFailure();
    }
}
