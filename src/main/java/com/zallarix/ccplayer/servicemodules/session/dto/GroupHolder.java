/*
 * Wraps one Group, set by of and returned unchanged by getGroup; a null group is stored and
 * returned as null.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.Group;

public class GroupHolder {
    private Group               group;

    public static GroupHolder of(Group group) {
        GroupHolder output = new GroupHolder();
        output.group = group;
        return output;
    }

    public Group getGroup() {
        return group;
    }
}
