/*
 * Assembles CREATE TABLE IF NOT EXISTS statements. Each one starts with an autoincrement _id key
 * and then appends every column's name, type and optional constraint.
 */
package com.zallarix.ccplayer.database;

import java.util.ArrayList;

public class TableSqlBuilder {

    public static String buildCreateTableFromList(String tableName, ArrayList<ColumnDef> columns) {
        // A null constraint is left out, so the column gets only its name and type.
        String sql = "CREATE TABLE  IF NOT EXISTS " + tableName + "(_id integer primary key autoincrement";
        for (ColumnDef def : columns) {
            sql += "," + def.name + " " + def.type;
            if (def.constraint != null) {
                sql += " " + def.constraint;
            }
        }
        sql += ");";
        return sql;
    }

    public static String buildCreateTable(String tableName, String[] columns, String[] type, String[] constraint) {
        String sql = "CREATE TABLE  IF NOT EXISTS " + tableName + "(_id integer primary key autoincrement";
        // The type and constraint arrays need at least as many entries as columns. For example,
        // columns {name, age}, types {text, integer} and constraints {null, not null} give "CREATE
        // TABLE  IF NOT EXISTS t(_id integer primary key autoincrement,name text,age integer not
        // null);".
        int length = columns.length;
        for (int i = 0; i < length; i++) {
            sql += "," + columns[i] + " " + type[i];
            if (constraint[i] != null) {
                sql += " " + constraint[i];
            }
        }
        sql += ");";
        return sql;
    }
}
