/*
 * Passes a non-empty string result to the bridge's dispatchInitialMessages. Null or empty results
 * are ignored.
 */
package com.zallarix.util;

class StringForwarder implements WebViewBridge.StringCallback
{
    final WebViewBridge bridge;
    
    StringForwarder(final WebViewBridge bridge) {
        this.bridge = bridge;
    }
    
    @Override
    public void onResult(final String s) {
        if (s != null && s.length() != 0) {
            bridge.dispatchInitialMessages(s);
        }
    }
}
