/*
 * Click listener that forwards to SendView's sendClickListener. When none is set, the click does
 * nothing.
 */
package com.zallarix.widget;

import android.view.View;

class SendViewClickListener implements View.OnClickListener {
    final SendView owner;

    SendViewClickListener(SendView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.sendClickListener != null) {
            owner.sendClickListener.onClick(view);
        }
    }
}
