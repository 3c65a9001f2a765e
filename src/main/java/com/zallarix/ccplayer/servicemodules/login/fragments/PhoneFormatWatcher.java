/*
 * Formats the phone field into 3-4-4 groups with dashes while the user types, rewriting the text
 * and restoring the cursor.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneFormatWatcher implements TextWatcher {

    final RegisterPhoneFragment fragment;

    PhoneFormatWatcher(RegisterPhoneFragment fragment) {
        this.fragment = fragment;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() != 0) {
            StringBuilder newStringBuilder = new StringBuilder();
            // Dashes are kept only at positions 3 and 8. A dash is inserted before the last
            // character when the built text reaches 4 or 9 characters, so "13812345678" becomes
            // "138-1234-5678".
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == '-') {
                    continue;
                } else {
                    newStringBuilder.append(s.charAt(i));
                    if ((newStringBuilder.length() == 4 || newStringBuilder.length() == 9)
                            && newStringBuilder.charAt(newStringBuilder.length() - 1) != '-') {
                        newStringBuilder.insert(newStringBuilder.length() - 1, '-');
                    }
                }
            }

            // A trailing dash is dropped and the cursor is put at the end.
            if (newStringBuilder.length() > 0
                    && newStringBuilder.charAt(newStringBuilder.length() - 1) == '-') {
                newStringBuilder.deleteCharAt(newStringBuilder.length() - 1);
                fragment.phoneEdit.setText(newStringBuilder.toString());
                fragment.phoneEdit.setSelection(newStringBuilder.length());
            } else if (!newStringBuilder.toString().equals(s.toString())) {
                // The cursor starts one past the change start. If a dash sits at start, it moves
                // past the dash on insertion (before == 0) or back on deletion. Otherwise a
                // one-character deletion puts the cursor at start.
                int index = start + 1;
                if (start < newStringBuilder.length() && newStringBuilder.charAt(start) == '-') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                fragment.phoneEdit.setText(newStringBuilder.toString());
                // Clamped so the cursor never passes the new length.
                fragment.phoneEdit.setSelection(Math.min(index, newStringBuilder.length()));
            }
        }
    }

    public void afterTextChanged(Editable s) {
    }

}
