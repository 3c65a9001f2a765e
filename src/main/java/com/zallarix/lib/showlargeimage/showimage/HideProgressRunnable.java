/*
 * Hides the owning load listener's progress bar when run; the failure callback posts it to the
 * activity's UI thread, where Android requires view changes to happen.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

class HideProgressRunnable implements Runnable{

    final ImageLoadStateListener owner;

    HideProgressRunnable(ImageLoadStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressBar.setVisibility(View.GONE);
    }
}
