/*
 * Defers adjustForKeyboard so that it runs when posted, using the view and height captured at
 * construction rather than any later values.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;

class ViewPositionRunnable implements Runnable {
    final BaseGameHubRefreshListViewFragment fragment;
    final View view;
    final int height;

    ViewPositionRunnable(BaseGameHubRefreshListViewFragment fragment, View view, int height) {
        this.fragment = fragment;
        this.view = view;
        this.height = height;
    }

    @Override
    public void run() {
        fragment.adjustForKeyboard(view, height);
    }
}
