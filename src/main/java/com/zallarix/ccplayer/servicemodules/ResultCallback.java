/*
 * Generic single-method callback through which a caller receives one result of type T.
 */
package com.zallarix.ccplayer.servicemodules;

public interface ResultCallback<T> {

    void accept(T result);
}
