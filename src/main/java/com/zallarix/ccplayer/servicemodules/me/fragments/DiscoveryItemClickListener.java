/*
 * Forwards row taps in the discovery list to the fragment's discoverManager, together with the
 * matching entry of fragment.items.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped discovery row through the fragment's loader.
 */
class DiscoveryItemClickListener implements AdapterView.OnItemClickListener {
    final WTDiscoverFragment fragment;

    DiscoveryItemClickListener(WTDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Detached fragments are skipped, and so are positions past the list: with 5 items, a tap
        // reported at position 5 opens nothing.
        if (fragment.getActivity() != null && position < fragment.items.size()) {
            fragment.discoverManager.openItem(fragment.items.get(position));
        }
    }
}
