/*
 * Toggles SendView's emoji panel. The first click while sendEnabled is true loads the keyboard
 * config and clears the flag, so this happens once. A visible panel is hidden and input is shown.
 * A hidden panel sets panelShown, shows the keyboard, and has SendEmojiShowTask make the panel
 * visible 200 ms later.
 */
package com.zallarix.widget;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.cyrovel.kxzd.R;

class SendEmojiClickListener implements View.OnClickListener {
    final SendView owner;

    SendEmojiClickListener(SendView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.sendEnabled) {
            owner.emotionKeyBoard.setBuilder(EmotionParser.createKeyboardConfig(new String[]{
                    "baozi", "emotion"
            }));
            owner.sendEnabled = false;
        }
        // The icon is chosen from the panel's visibility before the toggle below changes it.
        owner.emotionButton.setImageResource(owner.emotionKeyBoard.getVisibility() == View.VISIBLE ? R.drawable.chat_expression : R.drawable.chat_expression_);
        if (owner.emotionKeyBoard.getVisibility() == View.VISIBLE) {
            owner.emotionKeyBoard.setVisibility(View.GONE);
            owner.showInput();
            owner.panelShown = false;
        } else {
            owner.panelShown = true;
            owner.showKeyboard();
            owner.postDelayed(new SendEmojiShowTask(this), 200L);
        }
    }
}
