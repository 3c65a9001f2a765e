/*
 * Lets a HandlerBase receive messages without extending Handler itself: each message reaching this
 * Handler goes to the owner's onMessage after the default handling.
 */
package com.zallarix.util;

import android.os.Handler;
import android.os.Message;

class ForwardingHandler extends Handler
{
    final HandlerBase owner;
    
    ForwardingHandler(final HandlerBase owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        owner.onMessage(message);
    }
}
