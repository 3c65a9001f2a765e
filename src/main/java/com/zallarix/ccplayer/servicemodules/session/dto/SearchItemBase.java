/*
 * Wraps a list of ISearchItemModel whose getter never returns null, creating the list on first
 * use.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.ArrayList;

public class SearchItemBase {
    protected ArrayList<ISearchItemModel> items;

    public static SearchItemBase of(ArrayList<ISearchItemModel> items) {
        SearchItemBase output = new SearchItemBase();
        output.items = items;
        return output;
    }

    /**
     * Replaces a null list with an empty ArrayList of initial capacity 10 and keeps it in the
     * field, so later calls return the same list and items added to it persist.
     */
    public ArrayList<ISearchItemModel> getItems() {
        if (items == null) {
            items = new ArrayList<>(10);
        }
        return items;
    }
}
