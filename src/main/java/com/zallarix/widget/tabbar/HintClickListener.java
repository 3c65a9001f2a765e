/*
 * Forwards each click on the pager's hint bar to the click listener the owning TabPagerWithBlank
 * holds at that moment, and does nothing when it holds none.
 */
package com.zallarix.widget.tabbar;

import android.view.View;

class HintClickListener implements View.OnClickListener {
    
    final TabPagerWithBlank owner;
    
    HintClickListener(TabPagerWithBlank owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        if (owner.hintClickListener != null) {
            owner.hintClickListener.onClick(v);
        }
    }
}
