/*
 * Runs a script in the bridge's WebView and passes its value, with the bridge's resultCallbackId,
 * to window.WVJBInterface.onResultForScript.
 */
package com.zallarix.util;

class ResultScriptRunnable implements Runnable
{
    final String script;
    final WebViewBridge bridge;
    
    ResultScriptRunnable(final WebViewBridge bridge, final String script) {
        this.bridge = bridge;
        this.script = script;
    }
    
    @Override
    public void run() {
        try {
            // The script is inserted unquoted, so it must be a JavaScript expression. For example,
            // id 3 and script 1+1 give javascript:window.WVJBInterface.onResultForScript(3,1+1).
            bridge.webView.loadUrl("javascript:window.WVJBInterface.onResultForScript(" + bridge.resultCallbackId + "," + script + ")");
        }
        catch (Throwable t) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("WVJB", t);
            }
        }
    }
}
