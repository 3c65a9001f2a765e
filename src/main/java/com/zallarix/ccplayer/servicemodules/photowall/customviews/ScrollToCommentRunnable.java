package com.zallarix.ccplayer.servicemodules.photowall.customviews;

class ScrollToCommentRunnable implements Runnable{
    final SoftKeyboardStateListener parent;
    final int position;
    ScrollToCommentRunnable(SoftKeyboardStateListener parent, int position){
        this.parent = parent;
        this.position = position;
    }
    @Override
    public void run() {
        // The offset is scrolled over 500 ms. Its sign sets the direction.
        this.parent.view.listView.getListView().smoothScrollBy(this.position, 500);
    }
}
