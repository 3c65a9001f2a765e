/*
 * Starts the system album picker once the requested permission is granted. It launches
 * SystemAlbumActivity2 for result under request code 1, which
 * RegisterImproveDataFragment.handleOnActivityResult treats as an album pick, and slides it in
 * from the bottom. A denial does nothing.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.content.Intent;

import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.permission.PermissionCallback;
import com.cyrovel.kxzd.R;

class AlbumPermissionListener implements PermissionCallback {
    final RegisterImproveDataFragment fragment;

    AlbumPermissionListener(RegisterImproveDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = SystemAlbumActivity2.createIntent(fragment.getActivity(), 1, false, true);
        fragment.startActivityForResult(intent, 1);
        fragment.getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    @Override
    public void onPermissionDenied() {

    }
}
