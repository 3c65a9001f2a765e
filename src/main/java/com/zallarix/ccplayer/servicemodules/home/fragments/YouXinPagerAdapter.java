/*
 * Pager adapter whose page count and pages are read from the owner's pageFragments list each time
 * they are asked for. Pages are added or replaced by changing that list and then calling
 * notifyDataSetChanged.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class YouXinPagerAdapter extends FragmentStatePagerAdapter {
    final YouXinFragment fragment;

    YouXinPagerAdapter(final YouXinFragment fragment, final FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }
    
    public int getCount() {
        return this.fragment.pageFragments.size();
    }
    
    public Fragment getItem(final int position) {
        return this.fragment.pageFragments.get(position);
    }
    
    // POSITION_NONE: pages are rebuilt whenever the data set changes
    public int getItemPosition(final Object object) {
        return -2;
    }
}
