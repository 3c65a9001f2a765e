/*
 * Input filter for PasteLsnEditText that returns null for every edit. For an InputFilter, null
 * means the proposed change is accepted unchanged.
 */
package com.zallarix.widget;

import android.text.InputFilter;
import android.text.Spanned;

class PasteFilter implements InputFilter {
    final PasteLsnEditText text;

    PasteFilter(PasteLsnEditText text) {
        this.text = text;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
