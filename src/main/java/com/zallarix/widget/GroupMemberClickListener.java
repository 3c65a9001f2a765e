/*
 * Click handler for one child of a GroupMemberLayout. It forwards the click to
 * onItemClickListener, passing no AdapterView and id 0.
 */
package com.zallarix.widget;

import android.view.View;

import java.util.ArrayList;

class GroupMemberClickListener implements View.OnClickListener {
    final GroupMemberLayout owner;
    final int index;
    final View view;
    final ArrayList list;

    GroupMemberClickListener(GroupMemberLayout layout, int index, View view, ArrayList members) {
        this.owner = layout;
        this.index = index;
        this.view = view;
        this.list = members;
    }

    @Override
    public void onClick(View v) {
        if (owner.onItemClickListener != null) {
            // Outside a PwZanLayout, the last child reports the last list position rather than its
            // own index. For example, with 5 children over a list of 20 members, child 4 reports
            // 19.
            if ((index == owner.getChildCount() - 1) && !(owner instanceof PwZanLayout)) {
                owner.onItemClickListener.onItemClick(null, view, list.size() - 1, 0L);
            } else {
                owner.onItemClickListener.onItemClick(null, view, index, 0L);
            }
        }
    }
}
