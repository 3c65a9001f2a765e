/*
 * Reuses WebActivity unchanged and only fills the url and title extras; startToMe sets no NEW_TASK
 * flag, so callers pass an activity context.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;

/**
 * 广告详情：在网页里打开攻略列表中广告的链接
 */
public class AdDetailsActivity extends WebActivity {

    public static void startToMe(Context context, String url, String title) {
        Intent intent = new Intent(context, AdDetailsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
