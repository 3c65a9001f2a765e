/*
 * Starts cancelling one saved collection entry: the click shows a processing dialog, looks up the
 * entry at the stored position in the adapter data, and sends its collect id and tid to
 * ApiRequests.cancelCollection with a MyShoucangCancelCallback that finishes the job.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;

import java.util.List;

class MyShoucangItemClickListener implements AdapterView.OnItemClickListener {
    final MyShoucangActivity activity;
    final View itemView;
    final int position;

    MyShoucangItemClickListener(MyShoucangActivity activity, int position, View itemView) {
        this.activity = activity;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without an adapter the click does nothing; the stored position, not the clicked one,
        // picks the entry.
        if (this.activity.collectionAdapter != null) {
            List<MyCollection> datas = this.activity.collectionAdapter.getData();
            this.activity.showProcessingDialog(true);
            MyCollection collection = datas.get(this.position);
            ApiRequests.cancelCollection(this.activity, collection.getCollectid(), collection.getTid(), new MyShoucangCancelCallback(this));
        }
    }
}
