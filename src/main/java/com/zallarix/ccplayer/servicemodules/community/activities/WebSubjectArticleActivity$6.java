package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.Plugin;

/**
 * Click listener that passes the captured plugin to dealWithDownload. The plugin is fixed when the
 * listener is built.
 */
class WebSubjectArticleActivity$6 implements View.OnClickListener {
    final WebSubjectArticleActivity this$0;
    final Plugin val$downloadPlugin;

    WebSubjectArticleActivity$6(WebSubjectArticleActivity webSubjectArticleActivity, Plugin plugin) {
        this.this$0 = webSubjectArticleActivity;
        this.val$downloadPlugin = plugin;
    }

    @Override
    public void onClick(View view) {
        this.this$0.dealWithDownload(this.val$downloadPlugin);
    }
}
