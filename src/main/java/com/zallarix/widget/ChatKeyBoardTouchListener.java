/*
 * Collapses the keyboard's more layout to zero height on every touch and returns false, so the
 * touched view still handles the event itself.
 */
package com.zallarix.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸时收起更多布局
 */
class ChatKeyBoardTouchListener implements View.OnTouchListener {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardTouchListener(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        chatKeyBoard.setMoreLayoutHeight(0);
        return false;
    }
}
