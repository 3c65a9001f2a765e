/*
 * Defines the downloadtask table and reads its rows back as MyDownload objects through the shared
 * DatabaseManager helper. The class itself only creates the table, clears it with deleteAll and
 * loads every row with getAll.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.me.models.MyDownload;

import java.util.ArrayList;

/**
 * 下载数据库
 * @ClassName: DownloadTaskDao
 * @Package com.zallarix.ccplayer.servicemodules.dao
 *
 */
public class DownloadTaskDao {

	/**
	 * The order here fixes the column order in the CREATE statement. The static block below must
	 * run before createTableSql is initialised, which Java guarantees only while the block stays
	 * textually above that field.
	 */
	private static ArrayList<ColumnDef> columnDefs = new ArrayList<>();
	static {
		columnDefs.add(new ColumnDef("id", "text", "UNIQUE"));
		columnDefs.add(new ColumnDef("type", "Integer", null));
		columnDefs.add(new ColumnDef("url", "text", null));
		columnDefs.add(new ColumnDef("downloadsize", "Long", null));
		columnDefs.add(new ColumnDef("totalsize", "Long", null));
		columnDefs.add(new ColumnDef("progress", "Long", null));
		columnDefs.add(new ColumnDef("finishtime", "Long", null));
		columnDefs.add(new ColumnDef("state", "Integer", null));

	}
	private static final String createTableSql = TableSqlBuilder.buildCreateTableFromList("downloadtask", columnDefs);

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	
	/**
	 * Looks every column up by name, so it works whatever order the table's columns are in. A
	 * column missing from the cursor gives index -1, and the getter then throws.
	 */
	private static MyDownload fromCursor(Cursor c) {
		
		MyDownload task = new MyDownload();
		task.id = c.getString(c.getColumnIndex("id"));
		task.type = c.getInt(c.getColumnIndex("type"));
		task.url = c.getString(c.getColumnIndex("url"));
		task.downloadSize = c.getLong(c.getColumnIndex("downloadsize"));
		task.totalSize = c.getLong(c.getColumnIndex("totalsize"));
		task.progress = c.getLong(c.getColumnIndex("progress"));
		task.finishTime = c.getLong(c.getColumnIndex("finishtime"));
		task.state = c.getInt(c.getColumnIndex("state"));
		return task;
	}

	private static Cursor queryAll() {
		return DatabaseManager.getHelper().query("downloadtask", null, null, null, null, null, null, null);
	}

	public static synchronized void deleteAll() {
		DatabaseManager.getHelper().delete("downloadtask",null);
	}
	
	/**
	 * 获取所有下载任务
	 */
	public static ArrayList<MyDownload> getAll() {
		Cursor c = queryAll();
		ArrayList<MyDownload> list = new ArrayList<>();

		// Returns an empty list, never null, when the query yields no cursor or no rows.
		if (c != null) {
			while (c.moveToNext()) {
				MyDownload e = fromCursor(c);
				list.add(e);
			}

			DatabaseManager.closeCursor(c);
		}

		return list;
	}

	
	
}
