/*
 * Uploads a new avatar and applies it to the profile. fillItemParam ignores the index and puts the
 * uploaded path under "photo" and the item's header info under "photeInfo" in the model's update
 * map, so with several items only the last one stays. sendToServer runs the update synchronously
 * and updates the current account's avatar on code 200. It then posts a "photo" LoginInfo that
 * carries the account on success or null otherwise, plus the first item's local file path.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 上传用户资料
 */
class UserInfoModifyUploadTask extends UploadTask<UserInfoModify> {

    UserInfoModifyUploadTask(UserInfoModify data, List<UploadImageItem> items, UploadCallback<UserInfoModify> listener) {
        super(data, items, listener);
    }

    @Override
    protected void fillItemParam(int index, UserInfoModify userInfoModify, UploadImageItem item) {
        ArrayMap<String, String> params = userInfoModify.getUpdateInfos();
        params.put("photo", item.getImagePath());
        params.put("photeInfo", item.getUpdateHeaderInfo());
    }

    @Override
    protected void sendToServer(UserInfoModify data, List<UploadImageItem> items) {
        SimpleResponse response = ApiRequests.updateUserInfoSync(data);
        // Needs a non-empty item list: the first item supplies both the new avatar URL and the
        // local path sent in the event.
        UploadImageItem uploadImageItem = items.get(0);
        Account account = AppContext.getInstance().getAccount();
        if (response.getCode() == 200) {
            account.updateAvatar(uploadImageItem.getImagePath());
        }
        EventBus.getDefault().post(LoginInfo.createWithName("photo", response.getCode() != 200 ? null : account, uploadImageItem.getFilePath()));
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }

}
