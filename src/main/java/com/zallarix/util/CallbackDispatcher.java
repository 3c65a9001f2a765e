/*
 * Handler that turns a message into a ResultCallback call on the looper it was built with.
 * msg.what picks the callback by its index in the owner's list, and arg1, arg2 and obj are passed
 * through.
 */
package com.zallarix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CallbackDispatcher extends Handler {
    final CallbackHandler owner;

    CallbackDispatcher(CallbackHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        // Indices past the end of the list and null entries are ignored, so a message sent after
        // its callback was unregistered does nothing.
        if (msg.what < owner.callbacks.size()) {
            ResultCallback callback = owner.callbacks.get(msg.what);

            // if callback exists, trigger the callback
            if (callback != null) {
                callback.onResult(msg.arg1, msg.arg2, msg.obj);
            }
        }

    }
}
