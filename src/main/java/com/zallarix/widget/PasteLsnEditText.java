/*
 * Reports pastes: after the superclass runs a context menu action, a paste or plain-text paste
 * calls the listener set through setOnPasteLsn. The constructor replaces any filters set from
 * attributes with a single PasteFilter.
 */
package com.zallarix.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that tells its listener after text was pasted into it.
 */
public class PasteLsnEditText extends EditText {

    public interface OnPasteListener {
        void onPaste();
    }

    private OnPasteListener pasteListener;

    public PasteLsnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new PasteFilter(this)});
    }

    public void setOnPasteLsn(OnPasteListener listener) {
        this.pasteListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so the pasted text is already in the field when the listener runs; its
        // result is returned unchanged.
        boolean handled = super.onTextContextMenuItem(id);
        if ((id == android.R.id.paste || id == android.R.id.pasteAsPlainText) && pasteListener != null) {
            pasteListener.onPaste();
        }
        return handled;
    }
}
