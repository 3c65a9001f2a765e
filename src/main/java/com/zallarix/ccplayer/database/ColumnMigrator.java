package com.zallarix.ccplayer.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.util.AppLogger;

import java.util.ArrayList;

public class ColumnMigrator {

    /**
     * Adds every column of columnDefs that the table does not have yet.
     */
    public static void addMissingColumns(SQLiteDatabase db, String tableName, ColumnDef[] columnDefs) {
        Cursor c = null;
        ArrayList<String> columns = new ArrayList<String>();
        ArrayList<ColumnDef> missingColumns = new ArrayList<ColumnDef>();
        try {
            c = db.rawQuery("pragma table_info('" + tableName + "')", null);
            while (c.moveToNext()) {
                // Column index 1 of each table_info row holds the column name.
                String name = c.getString(1);
                columns.add(name);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        for (ColumnDef columnDef : columnDefs) {
            if (!columns.contains(columnDef.name)) {
                missingColumns.add(columnDef);
            }
        }
        for (ColumnDef def : missingColumns) {
            // Each ALTER runs on its own, so a column that fails is logged and the remaining
            // columns are still attempted.
            try {
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + def.name + " " + def.type + " " + def.constraint);
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }
}
