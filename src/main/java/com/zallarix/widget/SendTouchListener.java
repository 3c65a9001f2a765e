/*
 * On every finger-up, clears SendView's panelShown flag. If KeyboardUtil reports the keyboard
 * visible, it calls showInput at once. Otherwise it shows the keyboard, resets the emotion panel
 * and posts showInput for later. It returns false so the view still handles the touch.
 */
package com.zallarix.widget;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.KeyboardUtil;

class SendTouchListener implements View.OnTouchListener {
    final SendView owner;

    SendTouchListener(SendView view) {
        this.owner = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.panelShown = false;
            if (KeyboardUtil.isKeyboardVisible()) {
                owner.showInput();
            } else {
                owner.showKeyboard();
                owner.resetEmotion();
                // Even with a 0 ms delay, the posted task runs only after the current event
                // finishes, so showInput comes after showKeyboard and resetEmotion.
                owner.postDelayed(new SendHideTask(this), 0L);
            }
        }
        return false;
    }
}
