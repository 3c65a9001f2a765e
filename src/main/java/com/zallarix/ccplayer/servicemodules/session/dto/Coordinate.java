/*
 * Holds a row and a column, set once by of(row, column) and only read afterwards, since no setters
 * exist.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class Coordinate {
    private int         row;
    private int         column;

    public static Coordinate of(int row, int column) {
        Coordinate output = new Coordinate();
        output.row = row;
        output.column = column;
        return output;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
