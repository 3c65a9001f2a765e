/*
 * Handles the server reply to a manifesto change. The manifesto text is captured when the request
 * is built. On success the account is updated and persisted, an event is posted, and the activity
 * is notified, in that order.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The server took the new manifesto: the saved account gets it and the profile screens are told
 * ("manifesto").
 */
class PersonalInfoDeclarationCallback extends com.lzy.okcallback.ApiCallback<SimpleResponse> {

    final PersonalInfoDeclarationActivity activity;
    final String manifesto;

    PersonalInfoDeclarationCallback(PersonalInfoDeclarationActivity activity, String manifesto) {
        this.activity = activity;
        this.manifesto = manifesto;
    }

    @Override
    public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
        // Uses the captured text, not the editor's current contents. Edits made while the request
        // ran are not applied.
        activity.account.setManifesto(manifesto);
        Account.saveAccount(activity.account);
        // Posted after saving, with the updated account, so receivers see the new manifesto.
        EventBus.getDefault().post(LoginInfo.create("manifesto", activity.account));
        activity.onSaveSuccess();
    }

    @Override
    public void onFailure(SimpleResponse response, Call call, Response rawResponse) {
        // The account is left untouched, keeping the previous manifesto.
        activity.onSaveFailure();
    }
}
