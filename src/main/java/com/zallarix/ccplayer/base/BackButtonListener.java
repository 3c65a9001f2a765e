/*
 * Left title-bar button listener that calls the fragment's onBackPressed and then its backAnim, in
 * that order.
 */
package com.zallarix.ccplayer.base;

class BackButtonListener implements TitleBarFragment.OnLeftButtonClickListener {

    BackButtonListener(BaseActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftButtonClick() {
        fragment.onBackPressed();
        fragment.backAnim();
    }

    final BaseActivityFragment fragment;
}
