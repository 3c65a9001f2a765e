/*
 * Hides the owning ThumbnailLoadListener's progress bar when it runs on the UI thread.
 */
package com.zallarix.lib.localalbum;

import android.view.View;

class HideProgressTask implements Runnable {
    final ThumbnailLoadListener owner;

    HideProgressTask(ThumbnailLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressBar.setVisibility(View.GONE);
    }
}
