/*
 * Only creates the tiezi_reply table, with pcid as its unique key, tid alongside it and a json
 * text column. The class holds no read or write methods.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.TableSqlBuilder;

import java.util.ArrayList;

public class TieziReplyDao {

    private static final ArrayList<ColumnDef> columnDefs = new ArrayList<ColumnDef>();
	static {
		columnDefs.add(new ColumnDef("pcid", "Integer", "unique"));
		columnDefs.add(new ColumnDef("tid", "Integer", null));
		columnDefs.add(new ColumnDef("json", "text", null));
	}

    private static final String createTableSql = TableSqlBuilder.buildCreateTableFromList("tiezi_reply", columnDefs);

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}
}
