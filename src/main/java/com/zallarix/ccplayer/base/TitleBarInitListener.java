/*
 * Title-bar init hook that makes the left image view visible on the title bar of the fragment held
 * in the given BaseActivityFragment's mFragment.
 */
package com.zallarix.ccplayer.base;

import android.view.View;

class TitleBarInitListener implements TitleBarFragment.OnInitTitleBarListener {

    TitleBarInitListener(BaseActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitTitleBar() {
        fragment.mFragment.getTitleBar().getLeftIv().setVisibility(View.VISIBLE);
    }

    final BaseActivityFragment fragment;

}
