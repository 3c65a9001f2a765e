/*
 * Writes the held list of whispers to storage through WhisperDao.insertWhispers, then empties that
 * same list, so the caller's list is empty once run returns.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;

import java.util.List;

class DeleteListRunnable implements Runnable {

    private final BaseWhisperActivity activity;
    private final List list;

    DeleteListRunnable(BaseWhisperActivity activity, List list) {

        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        WhisperDao.insertWhispers(list);
        list.clear();
    }
}
