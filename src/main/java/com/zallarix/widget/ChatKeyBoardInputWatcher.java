package com.zallarix.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框输入监听
 */
class ChatKeyBoardInputWatcher implements TextWatcher {

    final ChatKeyBoard chatKeyBoard;

    ChatKeyBoardInputWatcher(ChatKeyBoard chatKeyBoard) {
        this.chatKeyBoard = chatKeyBoard;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // atCount comes from displayLength on the full text.
        chatKeyBoard.atCount = com.nostra13.universalimageloader.b.StringUtil.displayLength(s.toString());
        if(chatKeyBoard.atCount == 0){
            chatKeyBoard.editText.setSingleLine(true);
        }else{
            // The cursor is read before leaving single-line mode and put back afterwards.
            int markStart = chatKeyBoard.editText.getSelectionStart();
            chatKeyBoard.editText.setSingleLine(false);
            chatKeyBoard.editText.setSelection(markStart);
        }

        // When isBlank holds for the text, atCount is forced to 0 after the line mode is already set.
        if(com.nostra13.universalimageloader.b.StringUtil.isBlank(s.toString())){
            chatKeyBoard.atCount = 0 ;
        }
        // Runs last so the button sees the final atCount.
        chatKeyBoard.updateSendButton();
    }
}
