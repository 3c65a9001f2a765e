package com.zallarix.lib.gif;

import android.view.View;

/** On the main thread after a gif could not be parsed: the progress goes, the listener hears. */
class ParseErrorRunnable implements Runnable {

    final GifDownloadCallback callback;

    ParseErrorRunnable(GifDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.view != null) {
            callback.view.setVisibility(View.GONE);
        }
        if (callback.listener != null) {
            callback.listener.onLoadFailed(callback.tag, callback.url);
        }
    }
}
