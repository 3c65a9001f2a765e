/*
 * A static registry that holds at most one NamedTimeoutTask per namespace and posts all of them on
 * one lazily created Handler. register cancels and replaces any earlier task for the namespace,
 * and a task that fires unregisters itself.
 */
package com.zallarix.ccplayer.socket.core;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

public class TimeoutManager {

    private static final ArrayMap<String, NamedTimeoutTask> timeouts = new ArrayMap<>();
    private static Handler handler = null;

    public static Handler getHandler() {
        // new Handler() binds to the calling thread's Looper, so the thread of the first caller
        // runs every task.
        if(null == handler)
            handler = new Handler();
        return handler;
    }

    public static synchronized void register(String namespace, NamedTimeoutTask task) {
        // 先清除之前的回调
        unregister(namespace);
        timeouts.put(namespace, task);
        task.schedule();
    }

    public static synchronized boolean isRegistered(String namespace) {
        return timeouts.containsKey(namespace);
    }

    public static synchronized void unregister(String namespace) {
        if(isRegistered(namespace)) {
            timeouts.remove(namespace).cancel();
        }
    }

}
