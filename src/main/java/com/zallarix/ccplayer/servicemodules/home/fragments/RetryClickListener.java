/*
 * Retry button handler: resets the owner's empty state with (1, 0) and requests the categories
 * again with request type 1.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final YouXinFragment owner;

    RetryClickListener(final YouXinFragment owner) {
        this.owner = owner;
    }
    
    public void onClick(final View v) {
        this.owner.setEmptyState(1, 0);
        this.owner.requestCategories(1);
    }
}
