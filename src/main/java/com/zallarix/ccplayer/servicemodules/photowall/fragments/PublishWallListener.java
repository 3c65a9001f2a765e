/*
 * Handles a click on the upload button by first closing the fragment's dialog, then starting the
 * publish screen with the extra "type" set to 1. The screen is started only when the fragment
 * still has an activity and the visitor redirect does not take over.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallPublishActivity;

/**
 * The upload button of the photo wall tips: opens the publish screen on the album picker (type 1).
 */
class PublishWallListener implements View.OnClickListener {
    final PhotoWallFragment fragment;

    PublishWallListener(PhotoWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissDialog();
        // The activity is checked for null before the redirect uses it. The dialog stays dismissed
        // even when nothing is started.
        if (fragment.getActivity() != null && !LoginControlActivity.redirectIfVisitor(fragment.getActivity())) {
            Intent intent = new Intent(fragment.getActivity(), PhotoWallPublishActivity.class);
            intent.putExtra("type", 1);
            fragment.startActivity(intent);
        }
    }
}
