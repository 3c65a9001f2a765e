/*
 * Touch handler for the chat input field. It makes the field focusable when it lacks focus, asks
 * whether a visitor must be redirected, and otherwise opens the text input. The returned value is
 * whether the gesture was redirected, so a redirected gesture is consumed.
 */
package com.zallarix.widget;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;

/**
 * 输入框触摸监听
 */
class ChatLayoutTouchListener implements View.OnTouchListener {

    final ChatLayout chatLayout;

    /**
     * Result of the last ACTION_DOWN check; false before the first down event arrives.
     */
    private boolean redirected;

    ChatLayoutTouchListener(ChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final boolean consumed;

        if (!chatLayout.chatEdit.isFocused()) {
            chatLayout.chatEdit.setFocusable(true);
            chatLayout.chatEdit.setFocusableInTouchMode(true);
        }

        // Only ACTION_DOWN checks the visitor redirect; later actions of the same gesture follow its result.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            redirected = LoginControlActivity.redirectIfVisitor(chatLayout.context);
            consumed = redirected;
        } else {
            consumed = redirected;
        }

        // Text input is opened on each unconsumed event, including moves and the up event, not
        // only on the down.
        if (!consumed) {
            chatLayout.showTextInput(true);
        }

        return consumed;
    }
}
