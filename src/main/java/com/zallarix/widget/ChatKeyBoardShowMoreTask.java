/*
 * Runnable that selects function item 2 on the chat keyboard and sets the more layout back to its
 * default height.
 */
package com.zallarix.widget;

/**
 * 显示功能项
 */
class ChatKeyBoardShowMoreTask implements Runnable {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardShowMoreTask(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void run() {
        chatKeyBoard.showFuncItem(2);
        chatKeyBoard.setMoreLayoutHeight(chatKeyBoard.defaultMoreHeight);
    }
}
