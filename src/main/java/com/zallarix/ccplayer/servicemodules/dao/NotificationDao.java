/*
 * Keeps one counter per notification id in the notification table. increment is the main entry: it
 * reads the current value through getCount and then either raises it with updateCount or inserts a
 * new row. All of this runs under the class lock, so other synchronized calls cannot slip in
 * between the read and the write. Most methods do nothing when DatabaseManager returns no helper.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.push.PushRecord;

import java.util.ArrayList;

public class NotificationDao
{
	private static ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
	private static final String createSql;
	static 
	{
		// nid is UNIQUE, so the table holds at most one counter per notification id.
		columns.add(new ColumnDef("nid", "Integer", "unique"));
        columns.add(new ColumnDef("count", "Integer", null));
        
        createSql = TableSqlBuilder.buildCreateTableFromList("notification", columns);
	}
	
	/**
	 * Maps the PushRecord field id to the nid column; the field and column names differ.
	 */
	public static ContentValues toContentValues(PushRecord pushRecord)
	{
		ContentValues cv = new ContentValues();
		cv.put("nid",pushRecord.id);
		cv.put("count",pushRecord.count);
		return cv;
	}
	public static PushRecord fromCursor(Cursor c)
	{
		PushRecord pr = new PushRecord();
		pr.id = c.getInt(c.getColumnIndex("nid"));
		pr.count = c.getInt(c.getColumnIndex("count"));
		return pr;
	}
	public static synchronized void deleteAll()
	{
		DatabaseManager.getHelper().delete("notification", (String) null);
	}
	public static synchronized void deleteByNid(int nid)
	{
		if(DatabaseManager.getHelper() != null)
		{
			String where = "nid = " + nid;
			DatabaseManager.getHelper().delete("notification", where);
		}
	}
	/**
	 * Sets count to the given value rather than adding to it; a nid with no row is left alone
	 * because the UPDATE matches nothing.
	 */
	public static synchronized void updateCount(int nid,int count)
	{
		if(DatabaseManager.getHelper() != null)
		{
			ContentValues cv = new ContentValues();
			cv.put("count", count);
			DatabaseManager.getHelper().update("notification", cv, "nid = " + nid);
		}
	}
	
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(createSql);
	}
	public static ArrayList<PushRecord> getAll()
	{
		ArrayList<PushRecord> list = new ArrayList<PushRecord>();
		if(DatabaseManager.getHelper() != null)
		{
			Cursor c = DatabaseManager.getHelper().rawQuery("select * from notification");
			while(c!=null&&c.moveToNext())
			{
				list.add(fromCursor(c));
			}
			DatabaseManager.closeCursor(c);
		}
		return list;
	}
	
	// Increments the stored count for the notification, inserting it with count 1 if absent
	public static synchronized void increment(int nid)
	{
		if(DatabaseManager.getHelper() != null)
		{
			int count = getCount(nid);
			// Example: a stored count of 3 becomes 4 through updateCount; with no row, getCount
			// returns 0 and a row (nid, 1) is inserted.
			if(count>0)
			{
				count++;
				updateCount(nid, count);
			}
			else
			{
				DatabaseManager.getHelper().insert("notification", toContentValues(new PushRecord(nid ,1)));
			}
		}
	}
	/**
	 * Not synchronized itself; returns 0 both when no row matches and when the helper is missing.
	 */
	public static int  getCount(int nid)
	{
		int count = 0;
		if(DatabaseManager.getHelper() != null)
		{
			String sql = "select * from notification where nid = " + nid;
			Cursor c = DatabaseManager.getHelper().rawQuery(sql);
			if(c!=null&&c.moveToNext())
			{
				count = c.getInt(c.getColumnIndex("count"));
				DatabaseManager.closeCursor(c);
			}
			else
			{
				DatabaseManager.closeCursor(c);
				return 0;
			}
		}
		return count;
	}
}
