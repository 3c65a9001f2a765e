/*
 * Holds messages as raw JSON, keyed by a unique mid and tagged with a type. queryTiebaMessages
 * pages backwards through one type. Each row is rebuilt by passing its json column to
 * TiebaMessage.init.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;

import java.util.ArrayList;

public class TiebaMessageDao {
    private static final String createTableSql;

    private static ArrayList<ColumnDef> tiebaColumns = new ArrayList<>();

    static {
        tiebaColumns.add(new ColumnDef("mid", "Integer", "unique"));
        tiebaColumns.add(new ColumnDef("type", "Integer", null));
        tiebaColumns.add(new ColumnDef("json", "text", null));

        createTableSql = TableSqlBuilder.buildCreateTableFromList(
                "tieba_message", tiebaColumns);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    private static TiebaMessage cursorToTiebaMessage(Cursor cursor) {
        TiebaMessage message = new TiebaMessage();
        // Only the json column is used; mid and type are not read back.
        message.init("", cursor.getString(cursor.getColumnIndex("json")));
        return message;
    }

    public static ArrayList<TiebaMessage> queryTiebaMessages(int mid, int limit, int type) {
        // Paging runs downward: mid is exclusive, so passing the smallest mid of the last page
        // returns the next older page. For example, mid 100 and limit 20 give up to 20 rows with
        // mids 99 and below. The first page needs a mid above every stored one.
        String sql = "select * from tieba_message where mid < " + mid + " and type = " + type + " order by mid desc " + " limit " + limit;
        ArrayList<TiebaMessage> messages = new ArrayList<TiebaMessage>();
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        // A null cursor leaves the list empty.
        while (c != null && c.moveToNext()) {
            messages.add(cursorToTiebaMessage(c));
        }
        DatabaseManager.closeCursor(c);
        return messages;
    }
}
