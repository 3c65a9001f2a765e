/*
 * Thin wrappers for registering a broadcast receiver for one action and unregistering it.
 */
package com.zallarix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReceiverUtil {
    /**
     * A null receiver is skipped. A receiver that is not registered still makes unregisterReceiver
     * throw IllegalArgumentException.
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * The filter holds just this one action, with no categories or data types.
     */
    public static void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter i = new IntentFilter();
        i.addAction(action);
        context.registerReceiver(receiver, i);
    }
}
