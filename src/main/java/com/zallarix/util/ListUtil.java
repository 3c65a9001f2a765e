/*
 * Bounds-checked get and remove by index on a list that may be null.
 */
package com.zallarix.util;

import java.util.List;

public class ListUtil {
    /**
     * Returns null for a null list or an index outside 0..size-1, which callers cannot tell apart
     * from a stored null.
     */
    public static <T> T getItem(List<T> list, int pos) {
        if (list == null || pos >= list.size() || pos < 0) {
            return null;
        } else {
            return list.get(pos);
        }
    }

    public static boolean removeItem(List list, int pos) {
        // Returns true only when an element was removed and it was not null; removing a stored
        // null still changes the list but returns false.
        return list != null && pos < list.size() && pos >= 0 && list.remove(pos) != null;
    }
}
