/*
 * Click listener for the tab at a fixed index in a ProfileTabLayout. It passes the clicked view
 * and that index to tabClickListener when one is set.
 */
package com.zallarix.widget;

import android.view.View;

class ProfileTabClickListener implements View.OnClickListener {
    final ProfileTabLayout owner;
    final int index;

    ProfileTabClickListener(ProfileTabLayout owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (owner.tabClickListener != null) {
            owner.tabClickListener.onTabClick(v, index);
        }
    }
}
