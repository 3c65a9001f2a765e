/*
 * Mirrors focus onto the chat layout: gaining focus sets its editable state to true, and losing
 * focus sets it to false.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 获取焦点
 */
class ChatLayoutFocusListener implements View.OnFocusChangeListener {

    final ChatLayout chatLayout;

    ChatLayoutFocusListener(ChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            chatLayout.setEditableState(true);
        } else {
            chatLayout.setEditableState(false);
        }
    }
}
