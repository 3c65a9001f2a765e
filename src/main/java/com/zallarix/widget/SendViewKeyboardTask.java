/*
 * Runnable that forces the soft keyboard open for the send view's input field through
 * KeyboardUtil.forceShowKeyboard.
 */
package com.zallarix.widget;

import com.zallarix.util.KeyboardUtil;

/**
 * 弹出键盘任务
 */
class SendViewKeyboardTask implements Runnable {

    final SendView sendView;

    SendViewKeyboardTask(SendView sendView) {
        this.sendView = sendView;
    }

    @Override
    public void run() {
        KeyboardUtil.forceShowKeyboard(sendView.inputEdit);
    }
}
