/*
 * Keeps the send button in step with the input: after each change it enables the button only for
 * non-empty text. For the input_comment layout, it also colors the button whiteColor when enabled
 * and grayColor when not.
 */
package com.zallarix.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cyrovel.kxzd.R;

/**
 * 文本变化监听器
 */
class SendViewTextWatcher implements TextWatcher {

    final SendView sendView;

    SendViewTextWatcher(SendView sendView) {
        this.sendView = sendView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text made only of spaces counts as non-empty here, so it still enables the button.
        sendView.sendButton.setEnabled(!TextUtils.isEmpty(s.toString()));
        if (sendView.layoutId == R.layout.input_comment) {
            sendView.sendButton.setTextColor(sendView.sendButton.isEnabled() ? sendView.whiteColor : sendView.grayColor);
        }
    }
}
