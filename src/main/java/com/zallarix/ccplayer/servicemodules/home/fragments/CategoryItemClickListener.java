/*
 * Handles a tap on a category in the sift popup. It clears that category's new-marker and
 * refreshes the red point when setOld reports a change, records the tapped position as
 * pendingTabIndex, and dismisses the popup.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.home.models.YXCategory;
import com.zallarix.util.ListUtil;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final YouXinFragment owner;

    CategoryItemClickListener(final YouXinFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final YXCategory category = ListUtil.getItem(this.owner.categories, position);
        if (category != null && category.setOld()) {
            this.owner.updateRedPoint();
        }
        // Setting scrolling before dismiss makes PopupDismissListener log "hp_bk_kb" rather than
        // "hp_bk_ht".
        owner.scrolling = true;
        owner.pendingTabIndex = position;
        this.owner.siftPopup.dismiss();
    }
}
