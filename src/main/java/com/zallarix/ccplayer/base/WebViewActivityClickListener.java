/*
 * Click handler with a path fixed at construction. A null or empty url makes BaseWebViewActivity
 * call requestData; any other url goes to its loadUrl.
 */
package com.zallarix.ccplayer.base;

import android.text.TextUtils;
import android.view.View;

class WebViewActivityClickListener implements View.OnClickListener {

    WebViewActivityClickListener(BaseWebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(url)) {
            activity.requestData();
        } else {
            activity.loadUrl(url);
        }
    }

    final BaseWebViewActivity activity;

    /**
     * Final, so every click on the same listener takes the same branch.
     */
    final String url;
}
