/*
 * Decides whether and how to act on an app update. checkUpdate reuses the model held by
 * AppUpdateManager, or asks the server through requestUpdate when none is held.
 * UpdateResponseCallback then stores the reply in the manager and calls handleUpdate, or falls
 * back to checkCachedUpdate when the request fails. handleUpdate branches on the model's version
 * type. AppCache keeps a model so that the failure path can still act on it.
 */
package com.zallarix.ccplayer.servicemodules.setting;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppUpdateManager;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingUpdateActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.cache.AppCache;
import com.cyrovel.kxzd.R;
import com.lzy.okgo.e.f;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.c;

import de.greenrobot.event.EventBus;

public class AppUpdateHelper {

    public static void checkUpdate(Context context) {
        AppUpdateManager manager = AppUpdateManager.getInstance();
        UpdateModel updateModel = manager.getMUpdateModel();
        // A held model without a new version ends the call here, with no request. The server is
        // asked only while the manager holds no model.
        if (updateModel == null) {
            requestUpdate(context);
        } else if (updateModel.hasNewVersion()) {
            handleUpdate(context, updateModel);
        }
    }

    public static void requestUpdate(Context context) {
        ApiRequests.checkUpdate(context, new UpdateResponseCallback(context));
    }

    static void handleUpdate(Context context, UpdateModel updateModel) {
        // A model with neither a title nor a description counts as nothing to show. Any cached
        // copy is dropped, so checkCachedUpdate will not replay it.
        if (TextUtils.isEmpty(updateModel.title) && TextUtils.isEmpty(updateModel.desc)) {
            AppCache.removeUpdateModel();
            return;
        }
        EventBus.getDefault().post(3);
        switch (updateModel.getVersionType()) {
            case 1:
                // Type 1 opens the update screen only the first time a given version is seen. That
                // version is remembered in AppSettings under needUpdateTipsVersion, and later
                // calls for the same version take the download branch instead.
                String oldTipsVersion = AppSettings.getStringOrDefault("needUpdateTipsVersion", "");
                if (!oldTipsVersion.equals(updateModel.version)) {
                    AppSettings.setStringSetting("needUpdateTipsVersion", updateModel.version);
                    SettingUpdateActivity.start(context, updateModel);
                } else {
                    String downLoadUrl = updateModel.downLoadUrl;
                    c downloadTask = DownloadService.a().d(downLoadUrl);
                    if (downloadTask != null && downloadTask.w()) {
                        f request = com.lzy.okgo.OkGo.get(updateModel.downLoadUrl)
                                .headers("Accept-Encoding", "identity");
                        DownloadService.a().a(updateModel.getApkName(), downLoadUrl, request, null, 1);
                    }
                }
                break;
            case 2:
                // Type 2 is cached before the screen opens, so a later failed request still
                // reaches it through checkCachedUpdate.
                AppCache.saveUpdateModel(updateModel);
                SettingUpdateActivity.start(context, updateModel);
                break;
        }
    }

    static void checkCachedUpdate(Context context) {
        UpdateModel cachedUpdate = AppCache.getUpdateModel();
        if (cachedUpdate != null) {
            String myVersion = AppInfoUtil.getString(R.string.app_ver_name);
            // A cached model whose version equals the running version name is removed rather than
            // shown again.
            if (cachedUpdate.version.equals(myVersion)) {
                AppCache.removeUpdateModel();
            } else {
                handleUpdate(context, cachedUpdate);
            }
        }
    }

}
