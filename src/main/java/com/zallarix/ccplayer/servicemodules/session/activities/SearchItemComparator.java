/*
 * Orders search items by their first sort key. If either item is null, the pair compares as equal,
 * so null items keep whatever place the sort leaves them.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.Comparator;

class SearchItemComparator implements Comparator<ISearchItemModel> {

    /*package*/ final GroupArmySearchActivity activity;

    /*package*/ SearchItemComparator(GroupArmySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(ISearchItemModel lhs, ISearchItemModel rhs) {
        int ret = 0;
        if (lhs != null && rhs != null) {
            // A null sort key on the left item throws a NullPointerException here.
            ret = lhs.getSortObject1().compareTo(rhs.getSortObject1());
        }
        return ret;
    }
}
