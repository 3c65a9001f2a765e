/*
 * Caches photo-wall posts in the photowall table and links their comments and favors through
 * PwCommentDao and PwFavorDao, which key them by the wall id passed as pid. saveAll writes each
 * wall and then its children inside one outer transaction, and the child saveAll calls open their
 * own transactions inside it. getById rebuilds a wall with a capped set of comments and favors.
 * fromCursor and toContentValues translate between column names and PhotoWall fields, and several
 * of those names differ.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

import java.util.ArrayList;

public class PhotoWallDao 
{
	private static ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
	private static final String createSql;
	static 
	{
		// id is UNIQUE, which lets save use replace to overwrite a wall that is already cached.
		columns.add(new ColumnDef("id", "Integer","UNIQUE"));
        columns.add(new ColumnDef("type", "Integer", null));
        columns.add(new ColumnDef("uid", "Integer", null));
        columns.add(new ColumnDef("state", "Integer", null));
        columns.add(new ColumnDef("origin","Integer",null));
        columns.add(new ColumnDef("pvs","Integer",null));
        columns.add(new ColumnDef("width","Integer",null));
        columns.add(new ColumnDef("height","Integer",null));
        columns.add(new ColumnDef("nickname","text",null));
        columns.add(new ColumnDef("title","text",null));
        columns.add(new ColumnDef("avatar", "text", null));
        columns.add(new ColumnDef("url","text",null));
        // isfavor stores a boolean as an integer: toContentValues writes 1 or 0, and fromCursor
        // treats any value above 0 as true.
        columns.add(new ColumnDef("favorcount","Integer"));
        columns.add(new ColumnDef("isfavor","Integer"));
		createSql = TableSqlBuilder.buildCreateTableFromList("photowall", columns);
	}
	
	
	private static PhotoWall fromCursor(Cursor c)
	{
		PhotoWall wall = new PhotoWall();
		wall.setId(c.getInt(c.getColumnIndex("id")));
		wall.setNickname(c.getString(c.getColumnIndex("nickname")));
		wall.setState(c.getInt(c.getColumnIndex("state")));
		wall.setAvatar(c.getString(c.getColumnIndex("avatar")));
		wall.setUrl(c.getString(c.getColumnIndex("url")));
		// Here the column names differ from the setters: origin feeds setIsOrigin and pvs feeds
		// setReadNum.
		wall.setIsOrigin(c.getInt(c.getColumnIndex("origin")));
		wall.setReadNum(c.getInt(c.getColumnIndex("pvs")));
		wall.setWidth(c.getInt(c.getColumnIndex("width")));
		wall.setHeight(c.getInt(c.getColumnIndex("height")));
		wall.setTitle(c.getString(c.getColumnIndex("title")));
		wall.setType(c.getInt(c.getColumnIndex("type")));
		wall.setUid(c.getInt(c.getColumnIndex("uid")));
		wall.setFavorCount(c.getInt(c.getColumnIndex("favorcount")));
		wall.setFavor((c.getInt(c.getColumnIndex("isfavor")))>0);
		return wall;
	}
	
	public static synchronized void deleteById(int id)
	{
		String where = "id = " + id;
		DatabaseManager.getHelper().delete("photowall", where);
	}
	
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(createSql);
	}
	
	public static synchronized void save(PhotoWall wall)
	{
		// Uses replace rather than insert and relies on the UNIQUE id, so saving the same wall
		// again updates its row and, unlike MyCollectionDao, needs no delete first.
		DatabaseManager.getHelper().replace("photowall", toContentValues(wall));
	}
	
	// Saves up to 10 walls together with their comments and favors in one transaction
	public static synchronized void saveAll(ArrayList<PhotoWall> walls)
	{
		if(DatabaseManager.getHelper().getDatabase() != null)
		{
			DatabaseManager.getHelper().getDatabase().beginTransaction();
			try
			{
				// The loop condition checks both bounds, so at most 10 walls are written; each
				// wall's comments and favors are saved right after it, with the wall's id as their
				// pid.
				for(int i=0;i<walls.size()&&i<10;i++)
				{
					PhotoWall wall = walls.get(i);
					save(wall);
					PwCommentDao.saveAll(wall.getPwComments(), wall.getId());
					PwFavorDao.saveAll(wall.getPwFavors(),wall.getId());
				}
				// Marks the outer transaction; the child transactions are nested in it, so nothing
				// commits until this and endTransaction have run.
				DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
			}
			finally
			{
				DatabaseManager.getHelper().getDatabase().endTransaction();
			}
			
		}
	}
	
	private static ContentValues toContentValues(PhotoWall wall)
	{
		ContentValues cv = new ContentValues();
        cv.put("id", wall.getId());
        cv.put("avatar", wall.getAvatar());
        cv.put("nickname", wall.getNickname());
        cv.put("origin", wall.getIsOrigin());
        cv.put("pvs", wall.getReadNum());
        cv.put("title", wall.getTitle());
        cv.put("type", wall.getType());
        cv.put("uid", wall.getUid());
        cv.put("url", wall.getUrl());
        cv.put("state", wall.getState());
        cv.put("height", wall.getHeight());
        cv.put("width", wall.getWidth());
        cv.put("favorcount", wall.getFavorCount());
        cv.put("isfavor", wall.isFavor()?1:0);
        return cv;
	}
	
	public static synchronized PhotoWall getById(int wid)
	{
		String sql = "select * from photowall where id = " + wid;
		Cursor c = DatabaseManager.getHelper().rawQuery(sql);
		PhotoWall wall = null;
		if(c!=null&&c.moveToNext())
		{
			wall = fromCursor(c);
			// Attaches up to 20 comments in ascending id order and up to 10 favors in descending
			// id order; these limits are fixed here, whatever number was saved.
			wall.addComment(PwCommentDao.getComments(wall.getId(), 20));
			wall.addFavor(PwFavorDao.getFavors(wall.getId(), 10));
			DatabaseManager.closeCursor(c);
		}
		else
		{
			DatabaseManager.closeCursor(c);
			// Returns null, after closing the cursor, when no wall has this id.
			return null;
		}
		return wall;
	}
	
}
