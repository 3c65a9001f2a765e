package com.zallarix.widget.headerViewPager.scroll;

import android.view.View;

/**
 * A page under a HeaderViewPager: the header scrolls back in only once this view is at its top.
 */
public interface HeaderScrollable {

    View getScrollableView();
}
