/*
 * Stores Game objects in the game table keyed by the unique gid and loads them back into a
 * SparseArray. save first writes the row through the helper's replace, then passes the same Game
 * to CommonData's saveGame, so both the database and that store get each saved game. getAll
 * rebuilds the whole set from a raw SELECT.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.community.models.Game;

import java.util.ArrayList;

/**
 * 游戏
 * @ClassName: GameDao
 * @Package com.zallarix.ccplayer.servicemodules.dao
 *
 */
public class GameDao {
	
	private static final ArrayList<ColumnDef> columnDefs = new ArrayList<ColumnDef>();
	static {
		columnDefs.add(new ColumnDef("gid", "Integer", "unique"));
		columnDefs.add(new ColumnDef("gname", "text", null));
		columnDefs.add(new ColumnDef("gicon", "text", null));
		columnDefs.add(new ColumnDef("groomid", "Integer", null));
		columnDefs.add(new ColumnDef("gfollow", "Integer", null));
		columnDefs.add(new ColumnDef("gcode", "text", null));
		columnDefs.add(new ColumnDef("gintro", "text", null));
		columnDefs.add(new ColumnDef("gcategory", "text", null));
	}
	private static final String createTableSql = TableSqlBuilder.buildCreateTableFromList("game", columnDefs);
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}
	
	/**
	 * The icon column is read back as a plain string for setGIconPicUrl, while toContentValues
	 * stores getGIconPicUrl().getUrl(). What round-trips is the URL text inside the icon object.
	 */
	private static Game fromCursor(Cursor cursor) {
		Game game = new Game();
		game.setGId(cursor.getInt(cursor.getColumnIndex("gid")));
		game.setGName(cursor.getString(cursor.getColumnIndex("gname")));
		game.setGIconPicUrl(cursor.getString(cursor.getColumnIndex("gicon")));
		game.setGRoomId(cursor.getInt(cursor.getColumnIndex("groomid")));
		game.setGFollow(cursor.getInt(cursor.getColumnIndex("gfollow")));
		game.setGCode(cursor.getString(cursor.getColumnIndex("gcode")));
		game.setGIntro(cursor.getString(cursor.getColumnIndex("gintro")));
		game.setGCategory(cursor.getString(cursor.getColumnIndex("gcategory")));

		return game;
	}
	
	private static ContentValues toContentValues(Game game) {
		ContentValues cv = new ContentValues();
		cv.put("gid", game.getGId());
		cv.put("gname", game.getGName());
		// getGIconPicUrl() must be non-null here, or save throws before anything is written.
		cv.put("gicon", game.getGIconPicUrl().getUrl());
		cv.put("groomid", game.getGRoomId());
		cv.put("gfollow", game.getGFollow());
		cv.put("gcode", game.getGCode());
		cv.put("gintro", game.getGIntro());
		cv.put("gcategory", game.getGCategory());
		return cv;
	}
	
	public synchronized static void save(Game game) {
		DatabaseManager.getHelper().replace("game", toContentValues(game));

		// Runs only after the database call returns, so an exception there leaves CommonData
		// unchanged.
		CommonData.getInstance().saveGame(game);
	}
	
	
	/**
	 * 加载数据库记录到SparseArray<Game>
	 */
	public static SparseArray<Game> getAll() {
		String sql = "select * from game";
		Cursor c = DatabaseManager.getHelper().rawQuery(sql);
		SparseArray<Game> sparseArray = new SparseArray<>();
		// The null check sits in the loop condition, so a null cursor yields an empty array. Keys
		// come from the unique gid, one entry per game.
		while (c!=null && c.moveToNext()) {
			Game game = fromCursor(c);
			sparseArray.put(game.getGId(), game);
		}
		DatabaseManager.closeCursor(c);
		
		return sparseArray;
	}

}
