/*
 * Runnable that selects function item 1 on the chat keyboard, then resets the more layout to its
 * default height.
 */
package com.zallarix.widget;

/**
 * 显示Function Item
 */
class ChatKeyBoardShowTask implements Runnable {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardShowTask(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void run() {
        chatKeyBoard.showFuncItem(1);
        chatKeyBoard.setMoreLayoutHeight(chatKeyBoard.defaultMoreHeight);
    }
}
