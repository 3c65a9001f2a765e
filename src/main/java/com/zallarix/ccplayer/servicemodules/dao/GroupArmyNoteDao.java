/*
 * Stores group notes in the group_army_note table and reads them back as GroupArmyNote objects.
 * The static column list builds the CREATE statement, toContentValues writes those columns and
 * readNote maps them back by name. save replaces one note per call, and saveAll runs save for a
 * whole list inside a single database transaction. getNote looks up one note by note id, and
 * getNotesByGroup returns a group's notes with the highest note id first.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyNote;

import java.util.ArrayList;

/**
 * 功能： 群笔记
 */
public class GroupArmyNoteDao {

    /**
     * Built once in the static block from the column list and run by createTable.
     */
    private static final String createSql;

    /**
     * 表的列定义集合
     */
    private static final ArrayList<ColumnDef> columns;

    static {
        columns = new ArrayList<>();
        //笔记ID
        columns.add(new ColumnDef("note_id", "Integer", "UNIQUE"));
        //创建时间
        columns.add(new ColumnDef("create_time", "text", null));
        //公告内容
        columns.add(new ColumnDef("notice", "text", null));
        //创建用户ID
        columns.add(new ColumnDef("uid", "Integer", null));
        //所属roomID
        columns.add(new ColumnDef("gid", "Integer", null));
        //总数
        columns.add(new ColumnDef("total", "Integer", null));
        //未阅数
        columns.add(new ColumnDef("unread", "Integer", null));
        //已阅数
        columns.add(new ColumnDef("read", "Integer", null));

        columns.add(new ColumnDef("other", "text", null));

        // readNote and toContentValues use these column names as plain strings, so renaming a
        // column here means changing both.
        createSql = TableSqlBuilder.buildCreateTableFromList("group_army_note", columns);
    }

    /**
     * Returns the first matching note, or null when no row matches or the query gives no cursor.
     */
    public static GroupArmyNote getNote(int noteID){
        GroupArmyNote note = null;
        String sql = "select * from group_army_note where note_id = " + noteID;
        Cursor cursor = DatabaseManager.getHelper().rawQuery(sql);
        if (cursor != null && cursor.moveToNext()) {
            note = readNote(cursor);
        }

        DatabaseManager.closeCursor(cursor);
        return note;
    }

    /**
     * Copies one row into a new note by column name, so the cursor must contain all nine columns.
     */
    private static GroupArmyNote readNote(Cursor cursor) {
        GroupArmyNote note = new GroupArmyNote();

        note.note_id = cursor.getInt(cursor.getColumnIndex("note_id"));
        note.create_time = cursor.getInt(cursor.getColumnIndex("create_time"));
        note.notice = cursor.getString(cursor.getColumnIndex("notice"));
        note.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        note.gid = cursor.getInt(cursor.getColumnIndex("gid"));
        note.total = cursor.getInt(cursor.getColumnIndex("total"));
        note.read = cursor.getInt(cursor.getColumnIndex("read"));
        note.unread = cursor.getInt(cursor.getColumnIndex("unread"));
        note.other = cursor.getString(cursor.getColumnIndex("other"));

        return note;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Synchronized on the class, so saves from different threads run one at a time.
     */
    public static synchronized void save(GroupArmyNote note) {
        DatabaseManager.getHelper().replace("group_army_note", toContentValues(note));
    }

    /**
     * A null or empty list, or a missing database, returns without writing. Otherwise all notes
     * share one transaction, so an exception in any save leaves it unmarked and endTransaction
     * rolls the batch back.
     */
    public static void saveAll(final ArrayList<GroupArmyNote> notices) {
        if (notices == null || notices.size() == 0) {
            return;
        }

        if (DatabaseManager.getHelper().getDatabase() == null) {
            return;
        }

        DatabaseManager.getHelper().getDatabase().beginTransaction();
        try {
            for (int i = 0, size = notices.size(); i < size; i++) {
                GroupArmyNote newsItemn = notices.get(i);
                save(newsItemn);
            }
            DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
        } finally {
            DatabaseManager.getHelper().getDatabase().endTransaction();
        }
    }

    private static ContentValues toContentValues(GroupArmyNote note) {
        ContentValues values = new ContentValues();
        values.put("note_id", note.note_id);
        values.put("create_time", note.create_time);
        values.put("notice", note.notice);
        values.put("uid", note.uid);
        values.put("gid", note.gid);
        values.put("total", note.total);
        values.put("read", note.read);
        values.put("unread", note.unread);
        values.put("other", note.other);
        return values;
    }

    /**
     * Returns an empty list when the cursor is null or when no notes belong to the group.
     */
    public static ArrayList<GroupArmyNote> getNotesByGroup(int gid) {
        ArrayList<GroupArmyNote> ret = new ArrayList<>();
        Cursor c = queryByGroup(gid);
        if (c != null) {
            while (c.moveToNext()) {
                ret.add(readNote(c));
            }
            DatabaseManager.closeCursor(c);
        }
        return ret;
    }

    private static Cursor queryByGroup(int gid) {
        String sql = "gid = ?";
        String[] args = new String[]{
                String.valueOf(gid)
        };
        // Sorts by note_id descending; for example, ids 4, 9 and 6 come back as 9, 6, 4.
        String orderBy = "note_id  desc";
        return DatabaseManager.getHelper().query("group_army_note", null, sql, args, null, null, orderBy, null);
    }
}
