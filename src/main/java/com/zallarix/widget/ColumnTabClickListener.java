/*
 * Click handler for the column tabs of a NewColumnHorizontalScrollView. It finds the clicked
 * view's index among the children of columnContainer, selects that index on the owner, then
 * reports it to columnItemClickListener if one is set.
 */
package com.zallarix.widget;

import android.view.View;

class ColumnTabClickListener implements View.OnClickListener {
    final NewColumnHorizontalScrollView owner;

    ColumnTabClickListener(NewColumnHorizontalScrollView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        int childCount = owner.columnContainer.getChildCount();
        // If the clicked view is not a direct child of columnContainer, no match is found and
        // index 0 is selected and reported.
        int targetIndex = 0;
        for (int i = 0; i < childCount; i++) {
            if (owner.columnContainer.getChildAt(i) == v) {
                targetIndex = i;
                break;
            }
        }
        owner.setSelection(targetIndex);
        if (owner.columnItemClickListener != null) {
            owner.columnItemClickListener.onClcik(targetIndex);
        }
    }
}
