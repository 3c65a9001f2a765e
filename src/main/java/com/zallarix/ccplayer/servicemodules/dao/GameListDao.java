/*
 * Only creates the gamelist table, holding one unique integer cid per row with a json text column,
 * built from parallel name, type and constraint arrays.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.TableSqlBuilder;

public class GameListDao {
	private static final String[] columnNames = new String[] { "cid", "json" };

	private static final String[] columnTypes = new String[] { "Integer", "text" };

	private static final String[] columnConstraints = new String[] { "unique", null };

	private static final String createTableSql = TableSqlBuilder.buildCreateTable("gamelist", columnNames, columnTypes, columnConstraints);

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

}
