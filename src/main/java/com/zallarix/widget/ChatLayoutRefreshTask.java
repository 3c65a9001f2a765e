/*
 * Runnable that reports a panel height change to the chat layout's keyboard bar listener, when
 * set, with the current keyboard state and -1 in place of a position.
 */
package com.zallarix.widget;

/**
 * 刷新
 */
class ChatLayoutRefreshTask implements Runnable {

    final ChatLayout chatLayout;

    ChatLayoutRefreshTask(ChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public void run() {
        if (chatLayout.keyBoardBarListener != null) {
            chatLayout.keyBoardBarListener.onPanelHeightChanged(chatLayout.keyBoardState, -1);
        }
    }
}
