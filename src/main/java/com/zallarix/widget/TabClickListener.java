/*
 * Handles clicks on column tabs: finds the clicked view's index in the owner's column container,
 * selects it, then reports that index to the owner's item listener.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * Selects the tapped column and tells the column listener its position.
 */
class TabClickListener implements View.OnClickListener {

    final ColumnHorizontalScrollView owner;

    TabClickListener(ColumnHorizontalScrollView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        int index = owner.columnContainer.indexOfChild(v);
        // A view outside the container gives -1 and is ignored.
        if (index < 0) {
            return;
        }
        owner.setSelection(index);
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(index);
        }
    }
}
