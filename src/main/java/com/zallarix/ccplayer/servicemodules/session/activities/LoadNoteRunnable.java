/*
 * Reads an army note from GroupArmyNoteDao by the activity's noteId and hands it to
 * GroupArmyNoteTask through runOnUiThread.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.GroupArmyNoteDao;
import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyNote;

class LoadNoteRunnable implements Runnable {
    final GroupArmyCallDetailActiviy activity;

    LoadNoteRunnable(GroupArmyCallDetailActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final GroupArmyNote groupArmyNote = GroupArmyNoteDao
                .getNote(activity.noteId);
        // User data is initialised before the UI task is posted, so it is already in place when
        // that task runs.
        if (CommonData.getInstance().getUsers().size() == 0) {
            CommonData.getInstance().initUserData();
        }
        activity.runOnUiThread(new GroupArmyNoteTask(this, groupArmyNote));
    }
}
