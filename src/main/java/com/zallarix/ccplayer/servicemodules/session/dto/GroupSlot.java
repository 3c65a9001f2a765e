/*
 * Ties a Group to a level and a slot number, all set together by the factory of.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.Group;

public class GroupSlot {
    private int             level;
    private int             slot;
    private Group           group;

    /**
     * Takes level before slot; swapping the two int arguments compiles but stores each value in
     * the other field.
     */
    public static GroupSlot of(int level, int slot, Group group) {
        GroupSlot output = new GroupSlot();
        output.level = level;
        output.slot = slot;
        output.group = group;
        return output;
    }

    public int getSlot() {
        return slot;
    }

    public Group getGroup() {
        return group;
    }
}
