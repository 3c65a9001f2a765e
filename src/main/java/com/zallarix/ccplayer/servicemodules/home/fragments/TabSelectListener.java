/*
 * Switches the owner's pager when a column in the horizontal tab strip is tapped, logging
 * "hp_tab_dh" first.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.ColumnHorizontalScrollView;

class TabSelectListener implements ColumnHorizontalScrollView.OnColumnItemClickListener {
    final YouXinFragment owner;

    TabSelectListener(final YouXinFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(final int position) {
        StatisticsUtil.onEvent(this.owner.getActivity(), "hp_tab_dh");
        // Positions at or beyond pageFragments.size() are ignored, so a tab without a page
        // fragment only logs the event.
        if (position < this.owner.pageFragments.size()) {
            this.owner.setPage(position);
        }
    }
}
