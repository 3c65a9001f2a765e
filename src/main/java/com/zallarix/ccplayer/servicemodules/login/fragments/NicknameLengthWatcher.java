/*
 * Caps the nickname by a weighted length and refreshes the save button after every change.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class NicknameLengthWatcher implements TextWatcher {
    final RegisterImproveDataFragment fragment;
    private int maxLength;

     NicknameLengthWatcher(RegisterImproveDataFragment fragment) {
         this.fragment = fragment;
         // The limit applied below is twice this value, 24.
         maxLength = 12;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming runs only when displayLength exceeds 24.
        if (com.nostra13.universalimageloader.b.StringUtil.displayLength(s.toString()) > maxLength * 2) {

            Editable edit = (Editable) s;
            int len = 0;
            int i;
            // Walks from the start of the text, where ASCII weighs 1, characters in the range
            // U+2600–U+27FF weigh 4 and all others weigh 2. It stops at the first character that
            // pushes the total past 24. For example, pasting 13 two-weight characters at 0 breaks
            // at i = 12 with a total of 26, and the delete removes the last one.
            for (i = 0; i < s.length(); i++) {
                String sl = s.toString().substring(i, i + 1);
                // maxLength与length不等，计算当前char s[i] 所占字节数
                char temp = s.charAt(i);
                if (temp > 0 && temp < 127) {
                    len += 1;
                } else {
                    if (sl.matches("[\u2600-\u27ff]")) {
                        len += 4;
                    } else {
                        len += 2;
                    }
                }
                if (len > maxLength * 2) {
                    // A character in the second range at the cut moves the cut one place earlier,
                    // so one more character is deleted.
                    if (sl.matches("[\udc00-\udfff]")) {
                        i--;
                    }
                    break;
                }
            }
            // no character pushed the weight over the limit
            if (i >= s.length()) {
                i = start;
            }
            // Deletes the last s.length() - i characters, ending at the end of the inserted text.
            // The edit fires this watcher again, and that pass finds the text within the limit.
            edit.delete(start + count - (s.length() - i), start + count);
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after any trimming, so the save button sees the final text.
        fragment.updateSaveButton();
    }
}
