/*
 * Keeps one integer status per tid in the tcdraft table. saveStatus writes a row through the
 * helper's replace. updateStatus only changes a row that already exists. queryStatus reads the
 * value back and falls back to 0.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;

import java.util.ArrayList;

public class TcDraftDao {
    private static final ArrayList<ColumnDef> columns = new ArrayList<>();
    private static final String createTableSql;

    static {
        // The unique constraint allows at most one row per tid.
        columns.add(new ColumnDef("tid", "Integer", "unique"));
        columns.add(new ColumnDef("status", "Integer", null));
        createTableSql = TableSqlBuilder.buildCreateTableFromList("tcdraft", columns);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    public static int queryStatus(int tid){
        int status = 0;
        String sql = "select * from tcdraft where tid = " + tid;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        // Reads only the first row; tid is unique, so there is at most one.
        if (c != null && c.moveToNext()) {
            status = c.getInt(c.getColumnIndex("status"));
        }
        DatabaseManager.closeCursor(c);
        // Returns 0 both when no row exists and when the stored status is 0, so callers cannot
        // tell the two apart.
        return status;
    }

    public static synchronized void saveStatus(int tid, int status){
        DatabaseManager.getHelper().replace("tcdraft", toContentValues(tid, status));
    }

    public static void updateStatus(int tid, int status){
        // Touches no rows if this tid was never saved with saveStatus.
        String sql = "update tcdraft set status = " + status + " where tid = " + tid ;
        DatabaseManager.getHelper().execSQL(sql);
    }

    private static ContentValues toContentValues(int tid, int status){
        ContentValues cv = new ContentValues();
        cv.put("tid", tid);
        cv.put("status", status);
        return cv;
    }
}
