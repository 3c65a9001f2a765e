/*
 * Handles the server reply to a nickname change. The nickname is captured at construction. It is
 * written into the persisted account only once the server accepts it.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.lzy.okcallback.SimpleResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The server took the new nickname: the saved account gets it before the screen reports it.
 */
class PersonalInfoNameCallback extends com.lzy.okcallback.ApiCallback<SimpleResponse> {

    final PersonalInfoNameActivity activity;
    final String nickname;

    PersonalInfoNameCallback(PersonalInfoNameActivity activity, String nickname) {
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
        // Uses the nickname captured at request time. Later edits in the screen are ignored.
        activity.account.setNickname(nickname);
        Account.saveAccount(activity.account);
        // Called after saving, so the activity sees the persisted nickname.
        activity.onSaveSuccess();
    }

    @Override
    public void onFailure(SimpleResponse response, Call call, Response rawResponse) {
        // The account keeps its old nickname.
        activity.onSaveFailure();
    }
}
