/*
 * The single entry point every search loader implements: a query plus a type.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

public interface SearchRequest<T> {
    void search(String query, int type);
}
