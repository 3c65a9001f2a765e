/*
 * Editor-action handler that consumes the Enter key only while the layout's enterUnable flag is
 * set. Returning true swallows the action.
 */
package com.zallarix.widget;

import android.view.KeyEvent;
import android.widget.TextView;

class EditCountEditorActionListener implements TextView.OnEditorActionListener {
    final EditCountRelativeLayout layout;

    EditCountEditorActionListener(EditCountRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Actions sent without a KeyEvent have a null event, so they always return false and pass
        // through.
        return layout.enterUnable && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
