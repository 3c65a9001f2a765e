/*
 * Opens the discovery item behind a tapped child row. It looks the item up in the fragment's
 * adapter by group and child position and hands it to the fragment's loader.
 */
package com.zallarix.ccplayer.servicemodules.discovery.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final DiscoveryFragment fragment;

    ChildClickListener(DiscoveryFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, final View view, final int groupPosition, final int childPosition, final long id) {

        // The item is opened only while the fragment is attached to an activity, because openItem
        // needs a context.
        if (fragment.getActivity() != null) {
            AppDynamicConfig.DiscoveryItem item = (AppDynamicConfig.DiscoveryItem) fragment.adapter.getChild(groupPosition, childPosition);
            fragment.loader.openItem(item);
        }

        // Returning false reports the click as not consumed.
        return false;
    }
}
