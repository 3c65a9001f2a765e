/*
 * Bridges ChatLayout's keyboard bar events to BaseWhisperActivity. A panel resize scrolls the chat
 * down unless suppressRefresh is set, and a picked emoticon is sent as a big-expression message.
 * Typed text is checked, has its timestamps adjusted in group chat, and is then saved and sent.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.emoji.EmoticonBean;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.ChatLayout;
import com.zallarix.widget.util.ToastUtils;

class WhisperLayoutListener implements ChatLayout.KeyBoardBarListener {
    final BaseWhisperActivity activity;

    WhisperLayoutListener(BaseWhisperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelHeightChanged(int keyboardHeight, int panelHeight) {
        if (!activity.suppressRefresh) {
            activity.scrollToBottomDelayed();
        }
    }

    @Override
    public void onDataSelected(Object item) {
        EmoticonBean bean = (EmoticonBean) item;
        Whisper whisper = activity.createWhisperFromText(bean.getContent(), Whisper.TYPE_BIG_EXPRESSION, false);
        activity.saveAndSendWhisper(whisper);
    }

    @Override
    public void onSendText(String content) {
        // The content argument is replaced by the edit box's current text, and input that is empty
        // after trimming is rejected with a toast.
        content = activity.editText.getText().toString();
        if (content.trim().equals("")) {
            ToastUtils.showToast(activity, "输入内容不能为空");
        } else {
            activity.editText.setText("");
            Whisper whisper = activity.createWhisperFromText(content,
                            Whisper.TYPE_TEXT, false);
            // Keep a newly sent message at least 500 ms after the previous one
            if (whisper.sType == Whisper.G_CHAT) {
                // The sender test does not depend on w2, so when the sender is the current
                // account, only the newest entry is compared before the break. For example, a
                // previous localTime of 10000 and a new one of 10200 moves the new message to
                // 10500, and its stime becomes the previous stime plus 500.
                for (int i = activity.whispers.size() - 1; i >= 0; i--) {
                    Whisper w2 = activity.whispers.get(i);
                    if (whisper.sender == activity.account.getUid()) {
                        if (whisper.localTime < w2.localTime + 500) {
                            whisper.stime = w2.stime + 500;
                            whisper.localTime = w2.localTime + 500;
                        }
                        break;
                    }
                }
            }
            whisper.id = Whisper.playType + 1;
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity",
                        "OnSendBtnClick  id = " + whisper.id + " msg = " + whisper.message);
            }
            activity.saveAndSendWhisper(whisper);
        }
    }
}
