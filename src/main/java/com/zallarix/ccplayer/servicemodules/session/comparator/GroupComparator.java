/*
 * Orders groups: higher master first, then alphabet ascending, then alpha and finally name by
 * text, with empty text last. A null group on either side compares equal. equals works by
 * identity, which fits the constant hashCode.
 */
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

    public int compareGroups(Group c1, Group c2) {
        int result = 0;
        if (c1 != null && c2 != null) {
            if (Integer.valueOf(c1.master).compareTo(Integer.valueOf(c2.master)) == 0) {
                // An empty alpha or name sorts after a non-empty one; two empty values are equal.
                result = Integer.valueOf(c1.alphabet).compareTo(Integer.valueOf(c2.alphabet));
                if (result == 0) {
                    result = compareText(c1.alpha, c2.alpha);
                }
                if (result == 0) {
                    result = compareText(c1.name, c2.name);
                }
            } else {
                // The operands are swapped, so master sorts in descending order: a group with
                // master 1 comes before one with master 0.
                result = Integer.valueOf(c2.master).compareTo(Integer.valueOf(c1.master));
            }
        }

        return result;
    }

    private static int compareText(String s1, String s2) {
        boolean empty1 = TextUtils.isEmpty(s1);
        boolean empty2 = TextUtils.isEmpty(s2);
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }
        // Both values are non-empty at this point. String.compareTo orders by UTF-16 code unit, so
        // uppercase letters sort before lowercase ones.
        return s1.compareTo(s2);
    }
}
