/*
 * Binds one Plugin shown on the article page to a click: each tap passes that same plugin to the
 * activity's dealWithDownload.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.Plugin;

class PluginDownloadClickListener implements View.OnClickListener {
    final WebSubjectArticleActivity activity;
    final Plugin downloadPlugin;

    PluginDownloadClickListener(WebSubjectArticleActivity activity, Plugin plugin) {
        this.activity = activity;
        this.downloadPlugin = plugin;
    }

    @Override
    public void onClick(View view) {
        this.activity.dealWithDownload(this.downloadPlugin);
    }
}
