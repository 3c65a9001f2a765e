/*
 * Stores the comments of a photo wall in the pwcomment table, linked to the wall by the pid
 * column. PhotoWallDao.saveAll passes each wall's list to saveAll, which writes the wall id onto
 * every comment and inserts them all in one transaction. PhotoWallDao.getById reads them back
 * through getComments. fromCursor and toContentValues map the twelve columns to PwComment fields
 * by name.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;

import java.util.ArrayList;

public class PwCommentDao 
{
	private static ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
	
	private static final String createSql;
	static 
	{
		columns.add(new ColumnDef("id", "Integer"));
        columns.add(new ColumnDef("pid","Integer"));
        columns.add(new ColumnDef("toid","Integer"));
        columns.add(new ColumnDef("fromuid", "Integer", null));
        columns.add(new ColumnDef("touid", "Integer", null));
        columns.add(new ColumnDef("state", "Integer", null));
        columns.add(new ColumnDef("time", "Long", null));
        columns.add(new ColumnDef("fromname", "text", null));
        columns.add(new ColumnDef("toname","text", null));
        columns.add(new ColumnDef("content", "text", null));
        columns.add(new ColumnDef("avatar", "text", null));
        // Only key is UNIQUE here, not id: two comments may share an id but never a key, so a
        // repeated key makes the insert in save conflict.
        columns.add(new ColumnDef("key", "text", "UNIQUE"));
		createSql = TableSqlBuilder.buildCreateTableFromList("pwcomment", columns);
	}
	
    private static PwComment fromCursor(Cursor c)
	{
		PwComment comment = new PwComment();
		comment.setId(c.getInt(c.getColumnIndex("id")));
		comment.setPid(c.getInt(c.getColumnIndex("pid")));
		comment.setAvatar(c.getString(c.getColumnIndex("avatar")));
		comment.setFromUid(c.getInt(c.getColumnIndex("fromuid")));
		comment.setFromName(c.getString(c.getColumnIndex("fromname")));
		comment.setToUid(c.getInt(c.getColumnIndex("touid")));
		comment.setToName(c.getString(c.getColumnIndex("toname")));
		comment.setTime(c.getLong(c.getColumnIndex("time")));
		comment.setState(c.getInt(c.getColumnIndex("state")));
		comment.setContent(c.getString(c.getColumnIndex("content")));
		comment.setToId(c.getInt(c.getColumnIndex("toid")));
		comment.setKey(c.getString(c.getColumnIndex("key")));
		return comment;
	}
    
	/**
	 * Builds the SQL from the two ints and sorts by ascending id, so a limit of 20 returns the 20
	 * lowest ids for that pid; the list is empty when nothing matches or the cursor is null.
	 */
	public static synchronized ArrayList<PwComment> getComments(int pid,int limit)
	{
		String sql="select * from pwcomment where pid = " + pid + " order by id asc limit " + limit;
		Cursor c = DatabaseManager.getHelper().rawQuery(sql);
		ArrayList<PwComment> list = new ArrayList<PwComment>();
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
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(createSql);
	}
	public static synchronized void save(PwComment comment)
	{
		// A plain insert with no delete before it, so saving the same comments again runs into the
		// UNIQUE constraint on key.
		DatabaseManager.getHelper().insert("pwcomment", toContentValues(comment));
	}
	
	public static synchronized void saveAll(ArrayList<PwComment> comments, int pid)
	{
		if(DatabaseManager.getHelper().getDatabase() != null)
		{
			DatabaseManager.getHelper().getDatabase().beginTransaction();
			try
			{
				// There is no cap here, unlike PwFavorDao and PhotoWallDao, so every comment in
				// the list is written.
				for(int i=0;i<comments.size();i++)
				{
					PwComment comment = comments.get(i);
					// Overwrites pid on the caller's own objects, so after the call each comment
					// in the list carries the wall id passed in.
					comment.setPid(pid);
					save(comment);
				}
				DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
			}
			finally
			{
				DatabaseManager.getHelper().getDatabase().endTransaction();
			}
			
		}
	}
	
	private static ContentValues toContentValues(PwComment comment)
	{
		ContentValues cv = new ContentValues();
        cv.put("id", comment.getId());
        cv.put("pid", comment.getPid());
        cv.put("toid", comment.getToId());
        cv.put("avatar", comment.getAvatar());
        cv.put("fromuid", comment.getFromUid());
        cv.put("fromname", comment.getFromName());
        cv.put("touid", comment.getToUid());
        cv.put("toname", comment.getToName());
        cv.put("state", comment.getState());
        cv.put("time", comment.getTime());
        cv.put("content", comment.getContent());
        cv.put("key", comment.getKey());
        return cv;
	}
	
	
}
