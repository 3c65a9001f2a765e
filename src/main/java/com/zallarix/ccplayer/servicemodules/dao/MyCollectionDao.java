/*
 * Keeps the user's collection entries in a local SQLite table named mycollection. A static block
 * fixes the column list and the CREATE statement once, when the class loads, and createTable runs
 * that statement. toContentValues and fromCursor map each MyCollection field to and from the
 * column of the same name. saveAll empties the table and re-inserts a capped batch inside one
 * transaction, and getAll reads every row back. The methods that write are synchronized on the
 * class, so saveAll's nested calls to save and deleteAll re-enter the same lock; getAll is not
 * synchronized.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;

import java.util.ArrayList;

public class MyCollectionDao
{
	/**
	 * Column definitions in table order; in this class they are read only by the static block
	 * below to build createSql.
	 */
	private static ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
	private static final String createSql;
	static 
	{
		// collectid is the only UNIQUE column, so it is the key that deleteById matches, and a
		// second insert of the same collectid conflicts with the stored row.
		columns.add(new ColumnDef("collectid", "Integer", "UNIQUE"));
        columns.add(new ColumnDef("type", "Integer", null));
        columns.add(new ColumnDef("uid", "Integer", null));
        columns.add(new ColumnDef("newMsgCount" ,"Integer",null));
        columns.add(new ColumnDef("commentCount","Integer",null));
        columns.add(new ColumnDef("collectTime", "Long", null));
        columns.add(new ColumnDef("tid", "Integer", null));
        columns.add(new ColumnDef("gid", "Integer", null));
        columns.add(new ColumnDef("cid", "Integer", null));
        columns.add(new ColumnDef("nickname","text", null));
        columns.add(new ColumnDef("title", "text", null));
        columns.add(new ColumnDef("img", "text", null));
        columns.add(new ColumnDef("read", "Integer", null));
        columns.add(new ColumnDef("other", "text", null));
        columns.add(new ColumnDef("playLink", "text", null));
        columns.add(new ColumnDef("videoUrl", "text", null));
        columns.add(new ColumnDef("youxinUrl", "text", null));
		// Runs after every column has been added; createSql is final, so the schema is fixed once
		// per class load.
		createSql = TableSqlBuilder.buildCreateTableFromList("mycollection", columns);
	}
	
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(createSql);
	}
	
	/**
	 * A plain insert, not a replace: a row whose collectid already exists is not overwritten,
	 * which is why saveAll clears the table first.
	 */
	public static synchronized void save(MyCollection mc)
	{
		DatabaseManager.getHelper().insert("mycollection", toContentValues(mc));
	}

	// Replaces the stored collections with at most the first 10 entries
	public static synchronized void saveAll(ArrayList<MyCollection> collections)
	{
		if(DatabaseManager.getHelper().getDatabase() != null)
		{
			DatabaseManager.getHelper().getDatabase().beginTransaction();
			try
			{
				// The table is cleared inside the transaction, so if a later insert throws,
				// endTransaction rolls the delete back too and the old rows stay.
				deleteAll();
				for(int i=0;i<collections.size();i++)
				{
					// Entries past index 9 are skipped, so a list of 25 stores indices 0 to 9 and
					// drops the other 15.
					if(i<10)
					{
						MyCollection mc = collections.get(i);
						save(mc);
					}
				}
				// The transaction is marked only after every insert has returned; otherwise
				// endTransaction in the finally block discards all the changes.
				DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
			}
			finally
			{
				DatabaseManager.getHelper().getDatabase().endTransaction();
			}
			
		}
	}
	
	private static ContentValues toContentValues(MyCollection mc)
	{
		ContentValues cv = new ContentValues();
        cv.put("collectid", mc.getCollectid());
        cv.put("type", mc.getType());
        cv.put("uid", mc.getUid());
        cv.put("newMsgCount", mc.getNewMsgCount());
        cv.put("commentCount", mc.getCommentCount());
        cv.put("collectTime", mc.getCollectTime());
        cv.put("tid", mc.getTid());
        cv.put("gid", mc.getGid());
        cv.put("cid", mc.getCid());
        cv.put("nickname", mc.getNickname());
        cv.put("title", mc.getTitle());
        cv.put("img", mc.getImg());
        cv.put("read", mc.getRead());
        cv.put("other", mc.getOther());
        cv.put("playLink", mc.getPlayLink());
        cv.put("videoUrl", mc.getVideoUrl());
        cv.put("youxinUrl", mc.getYouxinUrl());
        return cv;
	}
	
	/**
	 * Reads the row the cursor points at now, so the caller must move the cursor onto a row before
	 * calling.
	 */
	private static MyCollection fromCursor(Cursor c)
	{
		MyCollection mc = new MyCollection();
		mc.setCollectid(c.getInt(c.getColumnIndex("collectid")));
		mc.setType(c.getInt(c.getColumnIndex("type")));
		mc.setUid(c.getInt(c.getColumnIndex("uid")));
		mc.setNewMsgCount(c.getInt(c.getColumnIndex("newMsgCount")));
		mc.setCommentCount(c.getInt(c.getColumnIndex("commentCount")));
		mc.setCollectTime(c.getLong(c.getColumnIndex("collectTime")));
		mc.setTid(c.getInt(c.getColumnIndex("tid")));
		mc.setGid(c.getInt(c.getColumnIndex("gid")));
		mc.setCid(c.getInt(c.getColumnIndex("cid")));
		mc.setNickname(c.getString(c.getColumnIndex("nickname")));
		mc.setTitle(c.getString(c.getColumnIndex("title")));
		mc.setImg(c.getString(c.getColumnIndex("img")));
		mc.setRead(c.getInt(c.getColumnIndex("read")));
		mc.setOther(c.getString(c.getColumnIndex("other")));
		mc.setPlayLink(c.getString(c.getColumnIndex("playLink")));
		mc.setVideoUrl(c.getString(c.getColumnIndex("videoUrl")));
		mc.setYouxinUrl(c.getString(c.getColumnIndex("youxinUrl")));
		return mc;
	}
	
	private static Cursor queryAll()
	{
		return DatabaseManager.getHelper().query("mycollection", null, null, null, null, null, null, null);
	}
	
	/**
	 * Returns an empty list, never null, when there is no cursor or no row; the cursor is closed
	 * once every row has been copied.
	 */
	public static ArrayList<MyCollection> getAll()
	{
		Cursor c = queryAll();
		ArrayList<MyCollection> list = new ArrayList<MyCollection>();
		if(c!=null)
		{
			while(c.moveToNext())
			{
				list.add(fromCursor(c));
			}
			
			DatabaseManager.closeCursor(c);
		}
		return list;
	}
	public static synchronized void deleteById(int id)
	{
		// The int is joined straight into the WHERE clause and matches collectid.
		String where = "collectid = " + id;
		DatabaseManager.getHelper().delete("mycollection", where);
	}
	
	/**
	 * Passes a null WHERE so every row is removed; only saveAll calls it, inside its transaction.
	 */
	private static synchronized void deleteAll()
	{
		 DatabaseManager.getHelper().delete("mycollection", (String) null);
	}
}
