/*
 * Holds only the schema of the mytiezi table: a static block builds its CREATE statement from
 * three columns when the class loads, and createTable runs it on the database passed in.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.TableSqlBuilder;

import java.util.ArrayList;

public class MyTieziDao
{
	private static ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
	private static final String createSql;
	
	static
	{
		columns.add(new ColumnDef("uid", "Integer", null));//用户id
		columns.add(new ColumnDef("type", "Integer", null));
		columns.add(new ColumnDef("json", "text", null));//json数据
		createSql = TableSqlBuilder.buildCreateTableFromList("mytiezi", columns);
	}
	
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(createSql);
	}
	
}
