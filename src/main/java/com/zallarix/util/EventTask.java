/*
 * Carries one analytics event's arguments so that StatisticsUtil can run sendEventValue later as a
 * task, instead of sending the event inline on the calling thread.
 */
package com.zallarix.util;

import android.content.Context;

final class EventTask implements Runnable
{
    final Context context;
    final String eventName;
    final int value;
    final String[] values;
    
    /**
     * Stores the arguments as given. onEvent passes -1 as value, while onEventValue callers supply
     * their own.
     */
    EventTask(final Context context, final String eventName, final int value, final String[] values) {
        super();
        this.context = context;
        this.eventName = eventName;
        this.value = value;
        this.values = values;
    }
    
    @Override
    public void run() {
        StatisticsUtil.sendEventValue(context, eventName, value, values);
    }
}
