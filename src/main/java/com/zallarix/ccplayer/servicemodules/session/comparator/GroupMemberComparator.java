/*
 * Orders group members by member_type_order ascending, and a null member on either side compares
 * equal. equals works by identity, which keeps it consistent with the constant hashCode.
 */
package com.zallarix.ccplayer.servicemodules.session.comparator;

import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

import java.util.Comparator;

public class GroupMemberComparator implements Comparator<GroupMember> {

    @Override
    public int compare(GroupMember member1, GroupMember member2) {
        int result = 0;
        if (member1 != null && member2 != null) {
            result = Integer.valueOf(member1.member_type_order).compareTo(Integer.valueOf(member2.member_type_order));
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        return this == obj;
    }

    @Override
    public int hashCode() {

        return 1;
    }
}
