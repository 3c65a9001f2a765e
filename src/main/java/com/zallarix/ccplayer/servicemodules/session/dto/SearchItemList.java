/*
 * SearchItemBase subtype; ofItems stores the given list, and the inherited getItems still puts an
 * empty list in place when that list is null.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.ArrayList;

public class SearchItemList extends SearchItemBase {

    public static SearchItemList ofItems(ArrayList<ISearchItemModel> items) {
        SearchItemList output = new SearchItemList();
        output.items = items;
        return output;
    }
}
