/*
 * Handles the @-friend button: it refuses with a toast once the input has reached maxTextNumber,
 * and otherwise asks the keyboard's listener to add friends.
 */
package com.zallarix.widget;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.widget.util.ToastUtils;

/**
 * at好友按钮监听
 */
class ChatKeyBoardAtFriendsListener implements View.OnClickListener {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardAtFriendsListener(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void onClick(View v) {
        int editNum = EmotionParser.getDisplayLength(chatKeyBoard.editText.getText().toString());
        // The comparison is >=, so with maxTextNumber 140 a text whose display length is already
        // 140 gets no @; length comes from EmotionParser, not String.length.
        if (editNum >= chatKeyBoard.maxTextNumber){
            ToastUtils.showToast(chatKeyBoard.getContext(),"内容不能超过" + chatKeyBoard.maxTextNumber+"字");
            return ;
        }

        if (chatKeyBoard.listener != null){
            chatKeyBoard.listener.addAtFriends();
        }
    }

}
