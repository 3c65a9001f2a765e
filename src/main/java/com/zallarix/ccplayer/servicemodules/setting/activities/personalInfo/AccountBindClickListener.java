/*
 * Sends the request that binds the account the user typed. A click disables the title bar's save
 * button and shows a wait dialog. The new value goes out under the key "wjacct", and the reply is
 * routed back through AccountBindCallback.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class AccountBindClickListener implements View.OnClickListener {

    final PersonalInfoAccountActivity activity;

    AccountBindClickListener(PersonalInfoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The save button is disabled before the request so a second tap cannot send it twice
        // while this one is pending.
        activity.mTitleBar.setRightEnabled(false);
        activity.showProgressDialog(AppInfoUtil.getString(R.string.please_wait), true);
        UserInfoModify data = UserInfoModify.createInstance().params("wjacct", activity.newAccount);
        ApiRequests.updateUserInfo(activity, data, new AccountBindCallback(this));
    }
}
