/*
 * Orders search and contact items by four sort keys: the first descending, then the second, third
 * and fourth ascending. Each key is consulted only when all earlier keys are equal by equals. A
 * null item on either side compares equal.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.Comparator;

public class SearchItemComparator implements Comparator<ISearchItemModel> {

    @Override
    public int compare(ISearchItemModel item1, ISearchItemModel item2) {

        return compareItems(item1, item2);
    }

    @Override
    public boolean equals(Object obj) {

        return this == obj;
    }

    public int compareItems(ISearchItemModel item1, ISearchItemModel item2) {
        int ret = 0;

        if (item1 != null && item2 != null) {
            if (item1.getSortObject1().equals(item2.getSortObject1())) {
                if (item1.getSortObject2().equals(item2.getSortObject2())) {
                    if (item1.getSortObject3().equals(item2.getSortObject3())) {
                        ret = item1.getSortObject4().compareTo(item2.getSortObject4());
                    } else {
                        ret = item1.getSortObject3().compareTo(item2.getSortObject3());
                    }
                } else {
                    ret = item1.getSortObject2().compareTo(item2.getSortObject2());
                }
            } else {
                // The operands are reversed to make the first key descending: an item with key 2
                // comes before one with key 1.
                ret = item2.getSortObject1().compareTo(item1.getSortObject1());
            }
        }

        return ret;
    }
}
