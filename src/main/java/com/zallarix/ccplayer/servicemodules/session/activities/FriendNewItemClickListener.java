/*
 * Handles an item click in a list bound to one FriendNew entry. Position 0 removes that entry from
 * the shared cache, from the stored records and from the on-screen list; any other position does
 * nothing.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewRecordDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class FriendNewItemClickListener implements AdapterView.OnItemClickListener {
    final FriendNewActivity activity;
    final FriendNew friendNew;

    FriendNewItemClickListener(FriendNewActivity activity, FriendNew fn) {
        this.activity = activity;
        this.friendNew = fn;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            CommonData dataManager = CommonData.getInstance();
            dataManager.removeNewFriend(friendNew.uid);
            FriendNewRecordDao.deleteByUid(friendNew.uid);
            activity.friendList.remove(friendNew);
            // The adapter is told about the change only after the list has shrunk, and the
            // empty-state tips are then refreshed from the new size.
            activity.adapter.notifyDataSetChanged();
            activity.updateEmptyTips();
            // When the last entry is removed, the system new-friend chat session is deleted as
            // well, so no session is left with no requests behind it.
            if (activity.friendList.isEmpty()) {
                WhisperDao.deleteSession(Whisper.SYS_MSG_NEW_FRIEND, Whisper.P_CHAT);
            }
        }
    }
}
