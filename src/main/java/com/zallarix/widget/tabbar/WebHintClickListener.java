package com.zallarix.widget.tabbar;

import android.view.View;

/**
 * Passes a tap on the hint to the listener the web pager holds at that moment.
 */
class WebHintClickListener implements View.OnClickListener {

    final WebTabPagerWithBlank owner;

    WebHintClickListener(WebTabPagerWithBlank owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.hintClickListener != null) {
            owner.hintClickListener.onClick(v);
        }
    }
}
