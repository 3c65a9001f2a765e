package com.zallarix.widget;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;

/**
 * 输入框触摸监听
 */
class ChatLayoutTouchListener implements View.OnTouchListener {

    final ChatLayout chatLayout;

    ChatLayoutTouchListener(ChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final boolean consumed;

        // Focusability is restored before the touch is handled.
        if (!chatLayout.chatEdit.isFocused()) {
            chatLayout.chatEdit.setFocusable(true);
            chatLayout.chatEdit.setFocusableInTouchMode(true);
        }

        // Only ACTION_DOWN checks the visitor redirect; other actions are never consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            consumed = LoginControlActivity.redirectIfVisitor(chatLayout.context);
        } else {
            consumed = false;
        }

        // A redirected touch is consumed and no text input is shown.
        if (!consumed) {
            chatLayout.showTextInput(true);
        }

        return consumed;
    }
}
