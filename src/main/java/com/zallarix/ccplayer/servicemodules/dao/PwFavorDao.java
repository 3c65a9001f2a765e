/*
 * Stores the favors on a photo wall in the pwfavor table, linked to the wall through pid. saveAll
 * writes the wall id onto each favor and inserts up to ten of them in one transaction. getFavors
 * returns a wall's favors, highest id first, and deleteByPidAndUid removes one user's favor from
 * one wall. fromCursor and toContentValues map the six columns to PwFavor fields.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFavor;

import java.util.ArrayList;

public class PwFavorDao 
{
	private static ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
	
	private static final String createSql;
	static 
	{
		// id is UNIQUE, so the same favor id cannot be stored twice.
		columns.add(new ColumnDef("id", "Integer", "UNIQUE"));
        columns.add(new ColumnDef("pid","Integer"));
        columns.add(new ColumnDef("uid", "Integer", null));
        columns.add(new ColumnDef("state", "Integer", null));
        columns.add(new ColumnDef("avatar", "text", null));
        // The column is named nick, while the PwFavor accessors use NickName.
        columns.add(new ColumnDef("nick", "text", null));
		createSql = TableSqlBuilder.buildCreateTableFromList("pwfavor", columns);
	}
	
    private static PwFavor fromCursor(Cursor c)
	{
		PwFavor f = new PwFavor();
		f.setId(c.getInt(c.getColumnIndex("id")));
		f.setPid(c.getInt(c.getColumnIndex("pid")));
		f.setAvatar(c.getString(c.getColumnIndex("avatar")));
		f.setUid(c.getInt(c.getColumnIndex("uid")));
		f.setState(c.getInt(c.getColumnIndex("state")));
		f.setNickName(c.getString(c.getColumnIndex("nick")));
		return f;
	}
    
	public static synchronized void deleteByPidAndUid(int pid,int uid)
	{
		// Matches both the wall and the user, so only that user's favor on that wall is removed;
		// other walls and users are left alone.
		String where = "pid = " + pid + " and uid = " + uid;
		DatabaseManager.getHelper().delete("pwfavor", where);
	}
	
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(createSql);
	}
	public static synchronized void save(PwFavor favor)
	{
		DatabaseManager.getHelper().insert("pwfavor", toContentValues(favor));
	}
	
	public static synchronized void saveAll(ArrayList<PwFavor> favors, int pid)
	{
		if(DatabaseManager.getHelper().getDatabase() != null)
		{
			DatabaseManager.getHelper().getDatabase().beginTransaction();
			try
			{
				// Capped at 10: with 15 favors, indices 0 to 9 are saved, and pid is set only on
				// those 10 objects.
				for(int i=0;i<favors.size()&&i<10;i++)
				{
					PwFavor favor = favors.get(i);
					favor.setPid(pid);
					save(favor);
				}
				DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
			}
			finally
			{
				DatabaseManager.getHelper().getDatabase().endTransaction();
			}
			
		}
	}
	
	private static ContentValues toContentValues(PwFavor pf)
	{
		ContentValues cv = new ContentValues();
        cv.put("id", pf.getId());
        cv.put("pid", pf.getPid());
        cv.put("avatar", pf.getAvatar());
        cv.put("uid", pf.getUid());
        cv.put("state", pf.getState());
        cv.put("nick", pf.getNickName());
        return cv;
	}
	
	public static synchronized ArrayList<PwFavor> getFavors(int pid,int limit)
	{
		// Sorts by descending id, so with a limit of 10 the ten highest ids are returned; the list
		// is empty when nothing matches or the cursor is null.
		String sql = "select * from pwfavor where pid = " + pid + " order by id desc limit " + limit;
		Cursor c = DatabaseManager.getHelper().rawQuery(sql);
		ArrayList<PwFavor> list = new ArrayList<PwFavor>();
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

}
