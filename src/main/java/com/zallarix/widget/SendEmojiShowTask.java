/*
 * Delayed step of SendEmojiClickListener that makes SendView's emotionKeyBoard visible, reaching
 * the view through the listener's owner field.
 */
package com.zallarix.widget;

import android.view.View;

class SendEmojiShowTask implements Runnable {
    final SendEmojiClickListener owner;

    SendEmojiShowTask(SendEmojiClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void run() {
        owner.owner.emotionKeyBoard.setVisibility(View.VISIBLE);
    }
}
