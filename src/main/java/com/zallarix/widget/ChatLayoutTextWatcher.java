/*
 * Watches the chat input and, after each edit, has ChatLayout swap its send and media icon only
 * when the text goes from empty to non-empty or back.
 */
package com.zallarix.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Swaps the tool icon for the send button while the input holds text.
 */
class ChatLayoutTextWatcher implements TextWatcher {

    final ChatLayout chatLayout;

    ChatLayoutTextWatcher(ChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = s.length() > 0;
        // The comparison is against the flag kept on ChatLayout, so further typing causes no extra
        // icon updates.
        if (hasText != chatLayout.hasText) {
            chatLayout.hasText = hasText;
            chatLayout.updateSendOrMediaIcon();
        }
    }
}
