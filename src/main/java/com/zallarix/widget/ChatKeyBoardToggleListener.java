/*
 * Toggles between text and emotion input on click: inputMode 2 goes back to text mode, and any
 * other mode opens the emotion mode.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 切换输入模式
 */
class ChatKeyBoardToggleListener implements View.OnClickListener {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardToggleListener(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void onClick(View v) {
        if (chatKeyBoard.inputMode == 2) {
            chatKeyBoard.showTextMode();
        } else {
            chatKeyBoard.showEmotionMode();
        }
    }
}
