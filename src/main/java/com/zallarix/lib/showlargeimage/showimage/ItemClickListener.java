/*
 * Forwards an item click to the activity's onImageLongClick with activity.imageInfo. That field is
 * set by the long-press handler, which therefore has to run first.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener{

    final ShowImageWindowActivity activity;

    ItemClickListener(ShowImageWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onImageLongClick(activity.imageInfo, parent, view, position, id);
    }
}
