/*
 * Runnable that selects function item 0 on the chat keyboard and then restores the more layout to
 * its default height.
 */
package com.zallarix.widget;

/**
 * 重置功能项
 */
class ChatKeyBoardResetTask implements Runnable {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardResetTask(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void run() {
        chatKeyBoard.showFuncItem(0);
        chatKeyBoard.setMoreLayoutHeight(chatKeyBoard.defaultMoreHeight);
    }
}
