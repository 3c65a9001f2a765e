/*
 * Runnable posted by SendTouchListener that calls showInput on the SendView reached through that
 * listener.
 */
package com.zallarix.widget;

class SendHideTask implements Runnable {
    final SendTouchListener owner;

    SendHideTask(SendTouchListener touchListener) {
        this.owner = touchListener;
    }

    @Override
    public void run() {
        owner.owner.showInput();
    }
}
