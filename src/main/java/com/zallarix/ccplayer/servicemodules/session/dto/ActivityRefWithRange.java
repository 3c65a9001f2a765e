/*
 * Extends IntRange with an int code and a weak reference to an Activity; the factory of fills the
 * inherited start and end as well as the two new fields.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityRefWithRange extends IntRange {
    protected int                       code;
    /**
     * Held weakly so this record does not keep the Activity alive; get() on this reference may
     * return null once the Activity has been collected.
     */
    protected WeakReference<Activity>   activity;

    public static ActivityRefWithRange of(int start, int end, int code, WeakReference<Activity> activity) {
        ActivityRefWithRange output = new ActivityRefWithRange();
        output.start = start;
        output.end = end;
        output.code = code;
        output.activity = activity;
        return output;
    }

    public int getCode() {
        return code;
    }

    public WeakReference<Activity> getActivity() {
        return activity;
    }
}
