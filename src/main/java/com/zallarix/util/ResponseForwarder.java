/*
 * Answers a JavaScript call through the bridge. Whatever result reaches callback is wrapped in a
 * new BridgeMessage tagged with the request's key and handed to the bridge's queueMessage.
 */
package com.zallarix.util;

class ResponseForwarder implements WebViewBridge.ResponseCallback
{
    final String key;
    final WebViewBridge bridge;
    
    ResponseForwarder(final WebViewBridge bridge, final String key) {
        this.bridge = bridge;
        this.key = key;
    }
    
    @Override
    public void callback(final Object o) {
        final WebViewBridge.BridgeMessage bridgeMessage = bridge.new BridgeMessage();
        bridgeMessage.responseId = this.key;
        bridgeMessage.responseData = o;
        bridge.queueMessage(bridgeMessage);
    }
}
