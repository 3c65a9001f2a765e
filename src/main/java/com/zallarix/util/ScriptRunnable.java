/*
 * Runs a JavaScript snippet in the bridge's WebView by loading it as a javascript: URL. Any
 * Exception from the load is logged rather than passed on.
 */
package com.zallarix.util;

class ScriptRunnable implements Runnable
{
    final String script;
    final WebViewBridge bridge;
    
    ScriptRunnable(final WebViewBridge bridge, final String script) {
        this.bridge = bridge;
        this.script = script;
    }
    
    @Override
    public void run() {
        try {
            bridge.webView.loadUrl("javascript:" + script);
        }
        catch (Exception ex) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(WebViewBridge.class.getSimpleName(), ex);
            }
        }
    }
}
