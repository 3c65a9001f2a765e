/*
 * Handles taps on the pager footer's error view: with a network it asks the activity to load more
 * and switches the footer from error to loading; without one it only shows the network-error
 * toast.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallDetailActivity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class RetryClickListener implements View.OnClickListener {
    final PhotoWallPagerAdapter adapter;
    final PhotoWallDetailActivity activity;

    RetryClickListener(PhotoWallPagerAdapter adapter, PhotoWallDetailActivity activity) {
        this.adapter = adapter;
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        if (NetworkUtils.isWifiOrMobile()) {
            activity.loadMore();

            // The visibility changes go straight to the adapter's shared footer views, so they
            // show without the page being recreated.
            adapter.errorView.setVisibility(View.GONE);
            adapter.loadingLayout.setVisibility(View.VISIBLE);
            adapter.emptyView.setVisibility(View.GONE);

        } else {
            ToastUtils.showToast(activity, AppInfoUtil.getString(R.string.net_error_tips));
        }

    }

}
