/*
 * Runnable that jumps the fragment's list to its first row when it runs.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

class ScrollToTopTask implements Runnable {
    private final AllTieziFragment fragment;

    ScrollToTopTask(AllTieziFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getListView().setSelection(0);
    }
}
