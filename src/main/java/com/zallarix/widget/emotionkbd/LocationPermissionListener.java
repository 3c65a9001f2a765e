/*
 * On location permission grant, opens the place chooser from the adapter's activity, with the
 * result returning under request code 11; denial does nothing. The context must be a BaseActivity.
 */
package com.zallarix.widget.emotionkbd;

import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.ChoosePlaceActivity;
import com.zallarix.lib.permission.PermissionCallback;

class LocationPermissionListener implements PermissionCallback {
    final ChatMoreAdapter adapter;

    LocationPermissionListener(ChatMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = new Intent(adapter.getContext(), ChoosePlaceActivity.class);
        ((BaseActivity) adapter.getContext()).startActivityForResult(intent, 11);
    }
}
