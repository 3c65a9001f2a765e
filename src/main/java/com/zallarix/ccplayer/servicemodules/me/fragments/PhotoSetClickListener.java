/*
 * Adapter listener for YellowFragment's photo-set grid that forwards the tapped view and position
 * to the fragment; the item object the adapter passes is not used.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.adapter.FooterRecyclerAdapter;

/**
 * A tapped photo set opens its photos.
 */
class PhotoSetClickListener implements FooterRecyclerAdapter.OnItemActionListener<Object> {
    final YellowFragment fragment;

    PhotoSetClickListener(YellowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        fragment.onItemClick(view, position);
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position, Object item) {
    }
}
