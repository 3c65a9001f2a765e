/*
 * Retry click for an empty list: it hides the fragment's empty view and calls autoRefresh(true) on
 * its refresh list view to load data again.
 */
package com.zallarix.ccplayer.base;

import android.view.View;

class FragmentEmptyRetryListener implements View.OnClickListener
{
    final BaseXListViewFragment fragment;

    FragmentEmptyRetryListener(BaseXListViewFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        this.fragment.xListView.setEmptyViewVisibility(View.GONE);
        this.fragment.getRefreshListView().autoRefresh(true);
    }
}
