/*
 * Click handler with a path fixed at construction. A null or empty url makes BaseWebViewFragment
 * call requestData; any other url goes to loadUrl.
 */
package com.zallarix.ccplayer.base;

import android.text.TextUtils;
import android.view.View;

class WebViewFragmentClickListener implements View.OnClickListener {
    WebViewFragmentClickListener(BaseWebViewFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(url)) {
            fragment.requestData();
        } else {
            fragment.loadUrl(url);
        }
    }

    final BaseWebViewFragment fragment;

    /**
     * Final, so every click on the same listener takes the same branch.
     */
    final String url;
}
