/*
 * After a paste into the chat input, takes the whole trimmed text, rebuilds it as an emotion
 * spannable at size 18 and puts the cursor at the end.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.text.SpannableStringBuilder;

import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.widget.PasteLsnEditText;

class BaseWhisperPasteListener implements PasteLsnEditText.OnPasteListener {

	final BaseWhisperActivity activity;

	BaseWhisperPasteListener(BaseWhisperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPaste() {
		String beforeText = activity.editText.getText().toString().trim();
		// Blank or whitespace-only text is left untouched. Otherwise leading and trailing spaces
		// are dropped by the rebuild.
		if (!beforeText.equals("")) {
			SpannableStringBuilder spannableStringBuilder = EmotionParser.buildEmotionSpannable(beforeText, 18, true);
			activity.editText.setText(spannableStringBuilder);
			// The length is read after setText, because the rebuilt text can differ from what was
			// pasted.
			int length = activity.editText.getText().toString().length();
			activity.editText.setSelection(length);// 设置光标的位置
		}
	}
}
