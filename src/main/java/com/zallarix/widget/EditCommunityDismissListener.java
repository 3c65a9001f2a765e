/*
 * Click handler that forwards to dismissDelegate.onViewDismiss when a delegate exists, and
 * otherwise does nothing.
 */
package com.zallarix.widget;

import android.view.View;

class EditCommunityDismissListener implements View.OnClickListener {
    final EditCommunityView owner;

    EditCommunityDismissListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.dismissDelegate != null) {
            owner.dismissDelegate.onViewDismiss();
        }
    }
}
