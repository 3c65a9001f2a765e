/*
 * Runnable that asks the owner for a new layout, so the request can be posted to run later on the
 * view's thread.
 */
package com.zallarix.widget;

class HorizontalListLayoutTask implements Runnable {
    final HorizontalListView owner;

    HorizontalListLayoutTask(HorizontalListView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.requestLayout();
    }
}
