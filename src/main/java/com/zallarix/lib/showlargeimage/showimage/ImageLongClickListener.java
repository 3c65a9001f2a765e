/*
 * On a long press, stores the image info from the tag of the pressed view's parent on the activity
 * and opens its menu dialog.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;
import android.view.ViewGroup;

class ImageLongClickListener implements View.OnLongClickListener{

    final ShowImageWindowActivity activity;

    ImageLongClickListener(ShowImageWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        ViewGroup parent = (ViewGroup) ((ViewGroup) v.getParent());
        activity.imageInfo = (OnImageInfo) parent.getTag();
        activity.showMenuDialog();
        // Returning false leaves the long press unconsumed, so the view's click handling may still
        // run.
        return false;
    }
}
