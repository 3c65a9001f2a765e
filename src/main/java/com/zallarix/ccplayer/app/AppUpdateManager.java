package com.zallarix.ccplayer.app;

import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;

/**
 * Holds the last update answer of this run, so the check is asked of the server once.
 */
public class AppUpdateManager {
    private static final AppUpdateManager sInstance = new AppUpdateManager();
    private UpdateModel mUpdateModel;

    private AppUpdateManager() {
    }

    public static AppUpdateManager getInstance() {
        return sInstance;
    }

    public UpdateModel getMUpdateModel() {
        return mUpdateModel;
    }

    public void setMUpdateModel(UpdateModel updateModel) {
        mUpdateModel = updateModel;
    }
}
