/*
 * A touch on the view this listener is attached to raises the keyboard and resets the emotion
 * panel of the detail view's send view; returning false leaves the touch unconsumed.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.view.MotionEvent;
import android.view.View;

class CommentBarTouchListener implements View.OnTouchListener{
    final PhotoDetailView view;
    CommentBarTouchListener(PhotoDetailView view){
        this.view = view;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.view.sendView.showKeyboard();
        this.view.sendView.resetEmotion();
        return false;
    }
}
