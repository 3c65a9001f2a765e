/*
 * Keeps an indexed list of ResultCallbacks and a CallbackDispatcher on the main looper that
 * delivers messages to them. Callers register to get an index, post runnables or send messages,
 * and clear everything pending when done. Because delivery happens on the main thread, callbacks
 * may touch the UI.
 */
package com.zallarix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class CallbackHandler {
    Handler                   handler   = null;
    ArrayList<ResultCallback> callbacks = null;

    public CallbackHandler() {

        callbacks = new ArrayList<>();
        handler = new CallbackDispatcher(this, Looper.getMainLooper());
    }

    /**
     * The returned index is what a message's what field must carry to reach this callback.
     */
    public int registerCallback(ResultCallback callback) {
        callbacks.add(callback);

        return callbacks.size() - 1;
    }

    /**
     * Removes only the most recently registered callback, in last-in first-out order, so the
     * indices handed out earlier stay valid. Does nothing when the list is empty.
     */
    public void unregisterCallback() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "CCPlayerHandler unregisterCallBack list size = " + callbacks.size());
        }

        if (callbacks != null && callbacks.size() > 0)
            callbacks.remove(callbacks.size() - 1);
    }

    public void postDelayed(Runnable ruble, long delay) {
        handler.postDelayed(ruble, delay);

    }

    /**
     * Sends what = 0 with zero args and a null obj, so only the callback at index 0 is called.
     */
    public void notifyCallbacks() {
        Message msg = handler.obtainMessage(0, 0, 0, null);
        handler.sendMessage(msg);
    }

    /**
     * A null token removes every pending runnable and message on this handler, including those
     * from postDelayed.
     */
    public void clearMessages() {
        handler.removeCallbacksAndMessages(null);
    }
}
