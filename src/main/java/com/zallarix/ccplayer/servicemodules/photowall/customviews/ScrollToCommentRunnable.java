/*
 * Scrolls the detail view's list by a set pixel distance over 500 ms. A positive distance moves
 * the content up.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

class ScrollToCommentRunnable implements Runnable{
    final SoftKeyboardStateListener parent;
    final int distance;
    ScrollToCommentRunnable(SoftKeyboardStateListener parent, int distance){
        this.parent = parent;
        this.distance = distance;
    }
    @Override
    public void run() {
        this.parent.view.listView.getListView().smoothScrollBy(this.distance, 500);
    }
}
