/*
 * Reports the deletion of an item identified by a string id, together with the state it was in
 * before.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import android.support.annotation.IntDef;

public class EBTiebaPluginDeleted {

    public static final int SUCCEEDED = 1;
    public static final int OTHERS = 2;

    /**
     * Lint checks the State annotation; at runtime any int is stored.
     */
    @IntDef({SUCCEEDED, OTHERS})
    public @interface State {

    }

    private String mId;
    private int stateBefore;

    /**
     * Stores both values as passed, and the id may be null.
     */
    public static EBTiebaPluginDeleted getInstance(String id, @State int before) {
        EBTiebaPluginDeleted ebTiebaPluginDeleted = new EBTiebaPluginDeleted();
        ebTiebaPluginDeleted.mId = id;
        ebTiebaPluginDeleted.stateBefore = before;
        return ebTiebaPluginDeleted;
    }

    public String getId() {
        return mId;
    }

    @State
    public int getStateBefore() {
        return stateBefore;
    }
}
