/*
 * Removes one download: a click passes the stored task's b() value and true to the activity's
 * download manager, then animates the stored row out of the adapter.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;
import android.widget.AdapterView;

class MyDownloadItemClickListener implements AdapterView.OnItemClickListener {
    final MyDownloadActivity activity;
    final View itemView;
    final com.lzy.okserver.download.c task;
    final int position;

    MyDownloadItemClickListener(MyDownloadActivity activity, com.lzy.okserver.download.c task, View view, int position) {
        this.activity = activity;
        this.task = task;
        this.itemView = view;
        this.position = position;
    }

    /**
     * Acts on the row and task captured at construction, not on the clicked arguments.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.downloadManager.a(this.task.b(), true);
        activity.downloadAdapter.deleteItemWithAnimation(this.itemView, this.position);
    }
}
