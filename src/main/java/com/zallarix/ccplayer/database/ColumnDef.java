package com.zallarix.ccplayer.database;

/**
 * One column of a table: name, SQL type and an optional constraint (null for none).
 */
public class ColumnDef {
    public final String name;
    public final String type;
    public final String constraint;

    public ColumnDef(String name, String type) {
        this(name, type, null);
    }

    public ColumnDef(String name, String type, String constraint) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
    }
}
