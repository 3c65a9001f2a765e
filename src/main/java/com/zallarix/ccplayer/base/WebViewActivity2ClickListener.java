/*
 * Click handler whose path is fixed at construction. A url that TextUtils.isEmpty rejects, null or
 * empty, makes BaseWebViewActivty2 call requestData; any other url is passed to loadUrl.
 */
package com.zallarix.ccplayer.base;

import android.text.TextUtils;
import android.view.View;

class WebViewActivity2ClickListener implements View.OnClickListener {

    WebViewActivity2ClickListener(BaseWebViewActivty2 activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(url)) {
            activity.requestData();
        } else {
            activity.loadUrl(url);
        }
    }

    final BaseWebViewActivty2 activity;
    /**
     * Final, so every click on the same listener takes the same path.
     */
    final String url;
}
