/*
 * Touch handler for the player view. Without a video URI it starts the URL fetch; otherwise the
 * gesture detector gets each touch first, and a lift it does not handle stops playback.
 */
package com.zallarix.widget.exoplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {
    final YouXinPlayer player;
    final GestureDetector gestureDetector;

    PlayerTouchListener(YouXinPlayer player, GestureDetector gestureDetector) {
        this.player = player;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Before a URI exists, every touch is consumed and only ACTION_UP starts the fetch. The
        // gesture detector is bypassed.
        if (this.player.videoUri == null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.player.fetchVideoUrl();
            }

            return true;
        } else if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            // The ACTION_UP case falls through into default, so stopPlayback runs and the event is
            // still reported as not consumed; the mask removes pointer-index bits before the
            // comparison.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    this.player.stopPlayback();
                default:
                    return false;
            }
        }
    }
}
