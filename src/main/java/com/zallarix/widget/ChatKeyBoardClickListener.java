/*
 * Click handler that switches the owning ChatKeyBoard into its @ mode through showAtMode.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 显示@模式
 */
class ChatKeyBoardClickListener implements View.OnClickListener {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardClickListener(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void onClick(View v) {
        chatKeyBoard.showAtMode();
    }
}
