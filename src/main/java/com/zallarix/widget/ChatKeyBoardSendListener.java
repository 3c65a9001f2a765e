/*
 * On click, hands the edit text's content, trimmed of leading and trailing whitespace, to the
 * keyboard listener's send; nothing happens when no listener is set.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 发送按钮监听
 */
class ChatKeyBoardSendListener implements View.OnClickListener {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardSendListener(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void onClick(View v) {
        if (chatKeyBoard.listener != null){
            chatKeyBoard.listener.send(chatKeyBoard.editText.getText().toString().trim());
        }
    }
}
