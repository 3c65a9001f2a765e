/*
 * Adapts a WebView ValueCallback to the bridge's StringCallback. The raw result is cast to String,
 * unquoted, and passed to the listener.
 */
package com.zallarix.util;

import com.tencent.smtt.sdk.ValueCallback;

class UnquotingValueCallback implements ValueCallback
{
    final WebViewBridge.StringCallback listener;
    final WebViewBridge bridge;
    
    UnquotingValueCallback(final WebViewBridge bridge, final WebViewBridge.StringCallback listener) {
        this.bridge = bridge;
        this.listener = listener;
    }
    
    // Strips surrounding quotes from a JavaScript string result and unescapes inner quotes.
    public void handleResult(String value) {
        // With no listener the value is dropped. Only a value that both starts and ends with a
        // double quote is changed: "say \"hi\"" becomes say "hi". Null and other values pass
        // through unchanged.
        if (this.listener != null) {
            String substring = value;
            if (value != null) {
                if (value.startsWith("\"")) {
                    if (value.endsWith("\"")) {
                        substring = value.substring(1, value.length() - 1).replaceAll("\\\\\"", "\"");
                    }
                }
            }
            listener.onResult(substring);
        }
    }
    
    @Override
    public void onReceiveValue(final Object o) {
        this.handleResult((String)o);
    }
}
