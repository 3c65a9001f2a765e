/*
 * Click handler that dismisses the owner through dismissDelegate. The click is ignored while that
 * delegate is null.
 */
package com.zallarix.widget;

import android.view.View;

class EditCommunityDismissClickListener implements View.OnClickListener {
    final EditCommunityView owner;

    EditCommunityDismissClickListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.dismissDelegate != null) {
            owner.dismissDelegate.onViewDismiss();
        }
    }
}
