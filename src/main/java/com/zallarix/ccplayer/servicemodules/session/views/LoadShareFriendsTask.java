/*
 * Background step of loading SelectLinkmanActivity's list: it reads share friends from WhisperDao,
 * then posts ApplyShareFriendsTask to the UI thread to show them.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.ShareFriend;

import java.util.ArrayList;

class LoadShareFriendsTask implements Runnable {
    final SelectLinkmanActivity activity;

    LoadShareFriendsTask(SelectLinkmanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CommonData.getInstance().isEmpty()) {
            // Refills the shared cache when it is empty, so later group lookups find data.
            CommonData.getInstance().resetAll();
        }

        ArrayList<ShareFriend> friends = WhisperDao.getShareFriends();

        activity.runOnUiThread(new ApplyShareFriendsTask(this, friends));
    }
}
