package com.zallarix.ccplayer.servicemodules.session.comparator;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.session.models.Group;

import java.util.Comparator;

public class GroupComparator implements Comparator<Group> {

    @Override
    public int compare(Group group1, Group group2) {

        return this.compareGroups(group1, group2);
    }

    @Override
    public boolean equals(Object obj) {

        return this == obj;
    }

    @Override
    public int hashCode() {

        return 1;
    }

    /**
     * Sorts by master descending, then alphabet ascending, then alpha, then name. A null group
     * compares equal to anything.
     */
    public int compareGroups(Group c1, Group c2) {
        int result = 0;
        if (c1 != null && c2 != null) {
            if (Integer.valueOf(c1.master).compareTo(Integer.valueOf(c2.master)) == 0) {
                // If c1's alpha is empty, the alphabet result (0 here) is used. Once names are
                // reached, an empty c1 name sorts c1 after c2.
                result = Integer.valueOf(c1.alphabet).compareTo(Integer.valueOf(c2.alphabet)) == 0
                        && !TextUtils.isEmpty(c1.alpha) ? (c1.alpha.compareTo(c2.alpha) == 0 ? (TextUtils.isEmpty(c1.name) ? 1 : c1.name.compareTo(c2.name)) : c1.alpha.compareTo(c2.alpha))
                        : Integer.valueOf(c1.alphabet).compareTo(Integer.valueOf(c2.alphabet));
            } else {
                result = Integer.valueOf(c2.master).compareTo(Integer.valueOf(c1.master));
            }
        }

        return result;
    }
}
