/*
 * Scrolls the fragment's list by scrollOffset pixels over 500 ms; the offset is read when the
 * runnable runs, not when it is posted.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

class SmoothScrollRunnable implements Runnable {
    final BaseGameHubRefreshListViewFragment fragment;

    SmoothScrollRunnable(BaseGameHubRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getListView().smoothScrollBy(fragment.scrollOffset, 500);
    }
}
