/*
 * Toggles the keyboard on click: when inputMode is 3 or 4 it returns to text mode, and for any
 * other value it opens photo mode.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 切换输入模式
 */
class ChatKeyBoardModeClickListener implements View.OnClickListener {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardModeClickListener(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void onClick(View v) {
        if (chatKeyBoard.inputMode == 3
                || chatKeyBoard.inputMode == 4) {
            chatKeyBoard.showTextMode();
        } else {
            chatKeyBoard.showPhotoMode();
        }
    }

}
