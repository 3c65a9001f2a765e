package com.zallarix.ccplayer.servicemodules.dao;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.util.AppLogger;

class TableSql {
    /**
     * 例：
     * create table userinfo(_id integer primary key autoincrement,
     * uid Integer unique,
     * photo Integer,
     * nickname text,
     * liveid text not null,
     * username text,
     * channel text,
     * primarycolor Integer,
     * lastauthtime LONG,
     * lastupdatetime LONG,
     * extjson text
     * );
     */

    static String buildCreateTable(String table, ColumnDef[] columns) {
        // Every table starts with an autoincrement _id, so each column is appended with a leading
        // comma. For example, ("mid","Integer","unique") gives "create table t(_id integer primary
        // key autoincrement,mid Integer unique);".
        String sql = "create table " + table + "(_id integer primary key autoincrement";

        // An empty array yields a table with only _id.
        if (columns.length > 0) {
            for(ColumnDef colunm : columns) {
                sql += "," + colunm.name + " " + colunm.type;
                if (colunm.constraint != null) {
                    sql += " " + colunm.constraint;
                }
            }
        }
        sql += ");";
        if (AppLogger.isDebugEnabled()){
            AppLogger.logInfo("createTable", "sql= " + sql);
        }
        return sql;
    }
}
