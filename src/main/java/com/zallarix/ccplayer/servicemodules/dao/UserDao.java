/*
 * Stores User objects in a SQLite table named user and reads them back. A static initializer
 * builds the column definitions and the CREATE TABLE statement once, and createTable runs that
 * statement. toContentValues and fromCursor map User fields to columns and back using the same
 * column names. insert writes one user, and saveAll writes many inside one transaction while also
 * adding each one to the shared CommonData user map. The update methods change a single column of
 * the row that has a given uid.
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
import com.zallarix.ccplayer.servicemodules.login.models.User;

import java.util.ArrayList;

public class UserDao {
    /**
     * Column definitions passed to TableSqlBuilder; every name here must match the keys used in
     * toContentValues and fromCursor.
     */
    private static ArrayList<ColumnDef> columns = new ArrayList<>();
    /**
     * Built once in the static block below, so createTable only has to execute it.
     */
    private static final String createSql;

    static {
        // uid is UNIQUE; insert resolves a second row with an existing uid by replacing the
        // stored row.
        columns.add(new ColumnDef("uid", "Integer", "UNIQUE"));
        // The default of -1 applies only when a row is written without a sex value.
        columns.add(new ColumnDef("sex", "Integer", "DEFAULT -1"));
        columns.add(new ColumnDef("nick", "text", null));
        columns.add(new ColumnDef("remark", "text", null));
        columns.add(new ColumnDef("acct", "text", null));
        columns.add(new ColumnDef("number", "text", null));
        columns.add(new ColumnDef("wjacct", "text", null));
        columns.add(new ColumnDef("phone", "text", null));
        columns.add(new ColumnDef("avatar", "text", null));
        columns.add(new ColumnDef("manifesto", "text", null));
        columns.add(new ColumnDef("province", "text", null));
        columns.add(new ColumnDef("city", "text", null));
        columns.add(new ColumnDef("other", "text", null));
        columns.add(new ColumnDef("vip", "Integer", null));
        columns.add(new ColumnDef("disturb", "Integer", null));
        columns.add(new ColumnDef("top", "Integer", null));
        createSql = TableSqlBuilder.buildCreateTableFromList("user", columns);
    }

    /**
     * Keys are column names. The disturb column is filled from getChat, so the column name and the
     * User property name differ.
     */
    public static ContentValues toContentValues(User user) {
        ContentValues value = new ContentValues();
        value.put("uid", user.getUid());
        value.put("sex", user.getSex());
        value.put("nick", user.getNickname());
        value.put("remark", user.getUserRemark());
        value.put("acct", user.getAcct());
        value.put("number", user.getNumber());
        value.put("wjacct", user.getWjacct());
        value.put("phone", user.getPhone());
        value.put("avatar", user.getAvatar());
        value.put("manifesto", user.getManifesto());
        value.put("province", user.getProvince());
        value.put("city", user.getCity());
        value.put("other", user.getOther());
        value.put("vip", user.getVip());
        value.put("disturb", user.getChat());
        value.put("top", user.getTop());
        return value;
    }


    /**
     * Results are keyed by uid, and uid is UNIQUE, so each row gets its own entry. If the cursor
     * is null or the table is empty, an empty array is returned.
     */
    public static SparseArray<User> loadAll() {

        SparseArray<User> clients = new SparseArray<User>();
        Cursor cursor = queryAll();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                User user = fromCursor(cursor);
                clients.put(user.getUid(), user);
            }
            DatabaseManager.closeCursor(cursor);
        }

        return clients;
    }


    /**
     * uid is an int, so concatenating it cannot change the shape of the SQL. Returns null when no
     * row matches. Shares the class lock with insert, updateAvatar and updateTop.
     */
    public static synchronized User findByUid(int uid) {
        String queryAllSql = "select * from user where uid = " + uid;
        Cursor cursor = DatabaseManager.getHelper().rawQuery(queryAllSql);
        User user = null;
        if (null != cursor && cursor.moveToNext()) {
            user = UserDao.fromCursor(cursor);
        }
        DatabaseManager.closeCursor(cursor);
        return user;
    }


    /**
     * Each column is looked up by name, so the column order in the query does not matter.
     */
    public static User fromCursor(Cursor cursor) {
        User user = new User();
        user.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
        user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        user.setNickname(cursor.getString(cursor.getColumnIndex("nick")));
        user.setUserRemark(cursor.getString(cursor.getColumnIndex("remark")));
        user.setAcct(cursor.getString(cursor.getColumnIndex("acct")));
        user.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        user.setWjacct(cursor.getString(cursor.getColumnIndex("wjacct")));
        user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        user.setManifesto(cursor.getString(cursor.getColumnIndex("manifesto")));
        user.setProvince(cursor.getString(cursor.getColumnIndex("province")));
        user.setCity(cursor.getString(cursor.getColumnIndex("city")));
        user.setOther(cursor.getString(cursor.getColumnIndex("other")));
        user.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
        // Reads disturb back into the chat property, mirroring toContentValues.
        user.setChat(cursor.getInt(cursor.getColumnIndex("disturb")));
        user.setTop(cursor.getInt(cursor.getColumnIndex("top")));
        return user;
    }

    public static void updateDisturb(int uid, int disturb) {
        // The int is placed inside quotes; the column has INTEGER affinity, so SQLite stores it as
        // a number. For example, uid 42 and disturb 1 give: update user set disturb = '1' where
        // uid = 42.
        String sql = "update user set disturb = '%s' where uid = " + uid;
        DatabaseManager.getHelper().execSQL(String.format(sql, disturb));
    }

    public synchronized static void updateAvatar(int uid, String avatar) {
        // For example, the avatar value a'b is written into the statement as 'a''b'.
        String sql = "update user set avatar = '%s' where uid = " + uid;
        // single quotes are doubled so the value stays inside the SQL literal
        DatabaseManager.getHelper().execSQL(String.format(sql, avatar == null ? null : avatar.replace("'", "''")));
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Does nothing for a null or empty array, or when the helper has no database. Each non-null
     * user goes into the CommonData map before its row is written. If an insert throws, the rows
     * roll back, but map entries already added stay.
     */
    public static void saveAll(SparseArray<User> users) {
        if (users == null || users.size() == 0 || DatabaseManager.getHelper().getDatabase() == null) {
            return;
        }
        DatabaseManager.getHelper().getDatabase().beginTransaction();
        try {
            int length = users.size();
            SparseArray<User> userMap = CommonData.getInstance().getUsers();
            for (int i = 0; i < length; i++) {
                User user = users.valueAt(i);
                if (user != null) {
                    userMap.put(user.getUid(), user);
                    UserDao.insert(user);
                }
            }
            // Reached only after every user has been written, so a partial loop is never
            // committed.
            DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
        } finally {
            DatabaseManager.getHelper().getDatabase().endTransaction();
        }
    }

    /**
     * Selects all columns of every row, with no filter or ordering.
     */
    private static Cursor queryAll() {
        return DatabaseManager.getHelper().query("user", null, null, null, null, null, null, null);
    }

    public static synchronized void updateTop(int uid, int top) {
        // Both values are ints, so no quoting or escaping is needed.
        String sql = "update user set top=" + top + " where uid = " + uid;
        DatabaseManager.getHelper().execSQL(sql);
    }

	/**
	 * 修改备注名
	 */
    public static void updateRemark(int uid,String remark){
        // For example, the remark Bob's becomes 'Bob''s' in the statement.
        String sql = "update user set remark = '%s' where uid = "+uid;
        // single quotes are doubled so the value stays inside the SQL literal
        DatabaseManager.getHelper().execSQL(String.format(sql, remark == null ? null : remark.replace("'", "''")));
    }

    /**
     * Writes every column from toContentValues.
     */
    public static synchronized void insert(User user) {
        DatabaseManager.getHelper().replace("user", toContentValues(user));
    }
}
