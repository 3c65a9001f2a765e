/*
 * Maps the outcome of a permission request onto the chat layout: a grant switches it to voice
 * mode, and a denial to none mode.
 */
package com.zallarix.widget;

import com.zallarix.lib.permission.PermissionCallback;

/**
 * 权限监听
 */
class ChatLayoutPermissionListener implements PermissionCallback {

    final ChatLayout chatLayout;

    ChatLayoutPermissionListener(ChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public void onPermissionGranted() {
        chatLayout.showVoiceMode();
    }

    @Override
    public void onPermissionDenied() {
        chatLayout.showNoneMode();
    }
}
