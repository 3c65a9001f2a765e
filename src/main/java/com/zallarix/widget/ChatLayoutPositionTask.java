/*
 * Runnable that tells the chat layout's keyboard bar listener, if one is set, about a panel height
 * change, passing the current keyboard state and the position given at construction.
 */
package com.zallarix.widget;

/**
 * 刷新位置
 */
class ChatLayoutPositionTask implements Runnable {

    final ChatLayout chatLayout;
    final int position;

    ChatLayoutPositionTask(ChatLayout chatLayout, int position) {
        this.chatLayout = chatLayout;
        this.position = position;
    }

    @Override
    public void run() {
        if (chatLayout.keyBoardBarListener != null) {
            chatLayout.keyBoardBarListener.onPanelHeightChanged(chatLayout.keyBoardState, position);
        }
    }
}
