/*
 * Loads every saved collection from MyCollectionDao on the thread that runs it, then posts a
 * MyShoucangUpdateRunnable carrying that list to the activity's UI thread.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.dao.MyCollectionDao;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;

import java.util.ArrayList;

class MyShoucangLoadRunnable implements Runnable {
    final MyShoucangActivity activity;

    MyShoucangLoadRunnable(MyShoucangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<MyCollection> data = MyCollectionDao.getAll();
        this.activity.runOnUiThread(new MyShoucangUpdateRunnable(this, data));
    }
}
