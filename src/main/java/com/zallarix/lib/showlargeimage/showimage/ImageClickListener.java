/*
 * Hands a plain tap on an image to the activity's onBackClicked, so a tap takes the same path as
 * the back action.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

class ImageClickListener implements View.OnClickListener{

    final ShowImageWindowActivity activity;

    ImageClickListener(ShowImageWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClicked();
    }
}
