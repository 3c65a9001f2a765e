/*
 * Maps DisGroup objects to and from rows of the disgroup table. createTable builds the table from
 * three parallel column arrays, toContentValues and fromCursor convert between an object and a
 * row, and insert, update and getAllMap go through the shared DatabaseManager helper. Writes are
 * synchronized on the class; getAllMap is not.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.session.models.DisGroup;

import java.util.HashMap;

public class DisGroupDao {
	/**
	 * Index i of columnNames, columnTypes and columnConstraints describes one column, so the three
	 * arrays must keep the same length and order.
	 */
	private static final String[] columnNames = new String[] { "gid", "name", "creater", "time", "avatar", "undisturb"};

	private static final String[] columnTypes = new String[] { "Integer","text", "Integer", "Long", "text", "Integer"};

	private static final String[] columnConstraints = new String[] {"unique", null, null, null, null, null, };

	private static final String createTableSql = TableSqlBuilder.buildCreateTable("disgroup", columnNames, columnTypes, columnConstraints);

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	public static ContentValues toContentValues(DisGroup disGroup) {
		ContentValues cv = new ContentValues();
		cv.put(columnNames[0], disGroup.gid);
		cv.put(columnNames[1], disGroup.name);
		cv.put(columnNames[2], disGroup.creater);
		cv.put(columnNames[3], disGroup.createTime);
		cv.put(columnNames[4], disGroup.avatar);
		cv.put(columnNames[5], disGroup.unDisturbFlag);
		return cv;
	}

	/**
	 * Reads by position starting at 1 rather than by name, so gid must be the cursor's second
	 * column and the rest must follow in columnNames order. Adding or reordering a column means
	 * shifting every index here.
	 */
	public static DisGroup fromCursor(Cursor c) {
		DisGroup disGroup = new DisGroup();
		disGroup.gid = c.getInt(1);
		disGroup.name = c.getString(2);
		disGroup.creater = c.getInt(3);
		disGroup.createTime = c.getLong(4);
		disGroup.avatar = c.getString(5);
		disGroup.unDisturbFlag = c.getInt(6);
		return disGroup;
	}

	private static Cursor queryAll() {
		return DatabaseManager.getHelper().query("disgroup", null, null, null, null, null, null, null);
	}

	public synchronized static void insert(DisGroup disGroup) {
		DatabaseManager.getHelper().insert("disgroup", toContentValues(disGroup));
	}
	public static HashMap<String,DisGroup> getAllMap() {
		Cursor c = queryAll();
		HashMap<String,DisGroup> list = new HashMap<String,DisGroup>();

		if (c != null) {
			while (c.moveToNext()) {
				DisGroup e = fromCursor(c);
				// gid is an int turned into a String key, so 42 becomes "42"; callers must look
				// groups up by that string form.
				list.put(e.gid+"", e);
			}

			DatabaseManager.closeCursor(c);
		}

		return list;
	}
	public synchronized static void update(DisGroup disGroup) {
		DatabaseManager.getHelper().replace("disgroup", toContentValues(disGroup));
	}

}
