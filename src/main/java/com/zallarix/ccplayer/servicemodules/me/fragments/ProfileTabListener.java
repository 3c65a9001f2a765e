package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.View;

import com.zallarix.widget.ProfileTabLayout;

/**
 * A tab click opens what the tab's id stands for (see dispatchTabClick).
 */
class ProfileTabListener implements ProfileTabLayout.OnTabClickListener {
    final MeFragment fragment;

    ProfileTabListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabClick(View v, int index) {
        fragment.dispatchTabClick(index);
    }
}
