package com.orangegangsters.github.swiperefreshlayout.library;

/**
 * The edges a SwipyRefreshLayout may be pulled from; NONE turns pulling off.
 */
public enum SwipeRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH,
    NONE
}
