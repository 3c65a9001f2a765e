/*
 * Editor-action handler that always consumes an Enter key event, whatever flags the layout holds.
 * Other keys and actions that arrive without a KeyEvent return false.
 */
package com.zallarix.widget;

import android.view.KeyEvent;
import android.widget.TextView;

class EditCountEnterKeyListener implements TextView.OnEditorActionListener {
    final EditCountRelativeLayout layout;

    EditCountEnterKeyListener(EditCountRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
