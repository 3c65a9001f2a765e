package com.zallarix.widget;

import android.view.View;

/**
 * A tap on the edit tip turns on edit mode: the added games get their delete icons and the tip
 * gives way to the add box.
 */
class EditClickListener implements View.OnClickListener {

    final EditCommunityView owner;

    EditClickListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        owner.canEdit = true;
        owner.addedAdapter.setCanEdit(true);
        owner.playSwitchAnimation();
        owner.showDeleteIcons();
    }
}
