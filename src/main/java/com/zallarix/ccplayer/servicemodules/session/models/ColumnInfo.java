package com.zallarix.ccplayer.servicemodules.session.models;

/**
 * How a grid lays out: items per row and the width of one item.
 */
public class ColumnInfo {
    public int countInRow;
    public int width;
}
