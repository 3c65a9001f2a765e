package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;
import android.widget.AdapterView;

/** A pick in the image's menu goes to the viewer with the image it was opened for. */
class MenuDialogItemListener implements AdapterView.OnItemClickListener {

    final ShowImageWindowActivity activity;

    MenuDialogItemListener(ShowImageWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onImageLongClick(activity.imageInfo, parent, view, position, id);
    }
}
