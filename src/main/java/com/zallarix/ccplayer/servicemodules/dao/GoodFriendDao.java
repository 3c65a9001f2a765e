/*
 * Stores friend rows in the goodfriends table and turns them back into GoodFriend objects. On
 * read, a fixed set of system accounts is merged into the shared user cache. getAll reads through
 * queryDefaultGroup and maps each full row with readFriend. saveAll writes a batch in one database
 * transaction and copies each friend into the CommonData friend map, while save and
 * toContentValues do the write for each row. The column names are plain strings in the static
 * list, in readFriend and in toContentValues, so all three must change together.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.DbFriendGroup;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; the table layout is fixed once in the static initializer and shared by
 * every call.
 */
public class GoodFriendDao {
    /**
     * 联系人表创建语句
     */
    private static final String createSql;

    /**
     * 表的列定义集合
     */
    private static ArrayList<ColumnDef> columns;

    static {
        columns = new ArrayList<ColumnDef>();
        // uid is the one column declared UNIQUE; save writes no _id, so rows are told apart by
        // uid.
        columns.add(new ColumnDef("uid", "Integer", "UNIQUE"));
        columns.add(new ColumnDef("gid", "Integer", null));
        columns.add(new ColumnDef("type", "Integer", null));
        columns.add(new ColumnDef("chat", "Integer", null));
        columns.add(new ColumnDef("other", "text", null));

        // Built once when the class loads and reused by createTable on each call.
        createSql = TableSqlBuilder.buildCreateTableFromList("goodfriends", columns);
    }

    /**
     * Runs on the database passed in rather than through DatabaseManager.getHelper(), unlike every
     * other method here.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Returns a uid-keyed map of the rows in group 500, then merges the system accounts. When the
     * cursor is null the empty map is returned at once and mergeSystemUsers is skipped, so the
     * user cache is not touched in that case.
     */
    public static SparseArray<GoodFriend> getAll() {
        SparseArray<GoodFriend> ret = new SparseArray<>();
        Cursor cursor = queryDefaultGroup();
        if (cursor == null) {
            DatabaseManager.closeCursor(cursor);
            return ret;
        }

        try {
            // If reading a row throws, the loop stops and the exception is logged. The map keeps
            // the rows read before that point, and finally still closes the cursor.
            while (cursor.moveToNext()) {
                GoodFriend friend = readFriend(cursor);
                if (friend != null) ret.put(friend.getUid(), friend);
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled())
                AppLogger.logWarnWithTrace("HomeActivity", e);
        } finally {
            DatabaseManager.closeCursor(cursor);
        }
        // Runs after the cursor is closed, so it also applies when the loop ended early on an
        // exception.
        mergeSystemUsers(ret);
        return ret;
    }

    /*** 将代码中的系统账号copy为好友数据 */
    public static List<IContactsItemModel> getSystemFriends() {
        // The three arrays are parallel by index: uids[i], nicknames[i] from the sys_users
        // resource and avatars[i] describe one account. This means sys_users needs at least three
        // entries, in the same order.
        final int[] uids = new int[]{10003, 10002, 10004};
        final String[] nicknames = AppContext.getInstance().getResources().getStringArray(R.array.sys_users);
        final String[] avatars = new String[]{
                "drawable://" + R.drawable.ic_sys_messages,
                "drawable://" + R.drawable.ic_sys_praise,
                "drawable://" + R.drawable.ic_sys_notice
        };
        final int length = uids.length;
        List<IContactsItemModel> data = new ArrayList<>(length);
        //保证反向排序
        for (int i = length - 1; i >= 0; i--) {
            // Walking from the last index gives the list order 10004, 10002, 10003 for uids
            // {10003, 10002, 10004}.
            final int uid = uids[i];
            final GoodFriend friend = new GoodFriend();
            // Every system account is put in group 500, the same group queryDefaultGroup reads;
            // the nickname is reused as the alpha value.
            friend.setGid(500);
            friend.setUid(uid);
            friend.setAvatar(avatars[i]);
            friend.setNickname(nicknames[i]);
            friend.setAlpha(nicknames[i]);
            data.add(friend);
        }
        return data;
    }

    /**
     * Maps the current cursor row by column name, so the cursor must include every column named
     * here, as the select * in getByUid and the null projection in queryDefaultGroup do.
     */
    private static GoodFriend readFriend(Cursor cursor) {
        GoodFriend friend = new GoodFriend();
        friend.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        friend.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
        friend.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
        friend.setType(cursor.getInt(cursor.getColumnIndex("type")));
        friend.setChat(cursor.getInt(cursor.getColumnIndex("chat")));
        friend.setOther(cursor.getString(cursor.getColumnIndex("other")));
        return friend;
    }

    /**
     * Selects all columns of the rows whose gid is 500, passing the value as a bind argument.
     */
    private static Cursor queryDefaultGroup() {
        String sql = " gid = ?  ";
        String[] args = new String[]{
                String.valueOf(500)
        };
        return DatabaseManager.getHelper().query("goodfriends", null, sql, args, null, null, null, null);
    }

    // 将好友移到指定分组
    public static void updateGroup(int uid, int gid) {
        // The gid is first looked up in FriendGroupDao's group map; if no group is found nothing
        // is written, and otherwise the found group's own gid is stored.
        DbFriendGroup group = (DbFriendGroup) FriendGroupDao.getGroupMap().get(gid);
        if (group != null) {
            String cmd = " update goodfriends set gid=" + group.gid + " where uid = " + uid;
            DatabaseManager.getHelper().execSQL(cmd);
        }
    }

    /**
     * Synchronized on the class, together with save and getUidsInGroup, so these calls do not
     * interleave.
     */
    public static synchronized void deleteByUid(int uid) {
        String where = "uid = " + uid;

        DatabaseManager.getHelper().delete("goodfriends", where);
    }

    public static void updateChat(int uid ,int chat){
        // Changes only the stored chat value for one uid; cached GoodFriend objects are not
        // updated here.
        String cmd = " update goodfriends set chat=" + chat + " where uid = " + uid;
        DatabaseManager.getHelper().execSQL(cmd);
    }


    /***
     * 将代码中的系统账号加入用户缓存，并从好友中移除10001
     * @param goodFriends
     */
    private static void mergeSystemUsers(SparseArray<GoodFriend> goodFriends) {
        SparseArray<User> userSparseArray = CommonData.getInstance().getUsers();

        // Each call builds new friend objects, so the cache receives fresh instances on every
        // getAll.
        List<IContactsItemModel> goodFriendSet = getSystemFriends();
        for (int i = 0; i < goodFriendSet.size(); i++) {
            GoodFriend friend = (GoodFriend) goodFriendSet.get(i);
            // Stores each system friend in the shared user cache under its uid, replacing any user
            // already cached there; this compiles only because GoodFriend is a User.
            userSparseArray.put(friend.getUid(), friend);
        }

        // Removes that uid from the returned map only; any stored row with that uid stays in the
        // table.
        goodFriends.remove(10001);
    }

    public static void saveAll(final SparseArray<GoodFriend> goodFriends) {
        // Null or empty input returns without writing, and so does a missing database.
        if (goodFriends == null || goodFriends.size() == 0) {
            return;
        }

        if (DatabaseManager.getHelper().getDatabase() == null) {
            return;
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(
                    "HomeActivity",
                    "GoodFriendsDao updateListData size = " + goodFriends.size()
            );
        }
        // One transaction wraps every save. If any save throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the whole batch back.
        DatabaseManager.getHelper().getDatabase().beginTransaction();
        try {
            int size = goodFriends.size();
            GoodFriend goodFriend;
            SparseArray<GoodFriend> friendSparseArray = CommonData.getInstance().getGoodFriendMap();
            for (int i = 0; i < size; i++) {
                goodFriend = goodFriends.valueAt(i);
                if (goodFriend != null) {
                    // Null entries are skipped both for the cache and for the table.
                    friendSparseArray.put(goodFriend.getUid(), goodFriend);
                    save(goodFriend);
                }
            }
            DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
        } finally {
            // Always ends the transaction. The debug listing that follows rereads through getAll,
            // so it shows only group 500 rows and also merges the system accounts again.
            DatabaseManager.getHelper().getDatabase().endTransaction();

            if (AppLogger.isDebugEnabled()) {
                SparseArray<GoodFriend> goodFriendSet = getAll();
                int size = goodFriendSet.size();
                for (int i = 0; i < size; i++) {
                    GoodFriend goodFriend = goodFriendSet.valueAt(i);
                    AppLogger.logDebug(
                            "HomeActivity",
                            "GoodFriendsDao updateListData2 size = " + goodFriends.size() + " uid = " + goodFriend.getUid() + " name = " + goodFriend.getUserName()
                    );
                }
            }
        }
    }

    public static synchronized void save(GoodFriend friend) {
        DatabaseManager.getHelper().replace("goodfriends", toContentValues(friend));
    }

    /**
     * Leaves out _id and writes the same five columns that the static list declares.
     */
    private static ContentValues toContentValues(GoodFriend friend) {
        ContentValues values = new ContentValues();
        values.put("uid", friend.getUid());
        values.put("gid", friend.getGid());
        values.put("type", friend.getType());
        values.put("chat", friend.getChat());
        values.put("other", friend.getOther());
        return values;
    }

    /**
     * Returns the uids of one group joined by dots in ascending order; for example, rows 7, 3 and
     * 12 give "3.7.12". No rows, or a null cursor, give an empty string.
     */
    public static synchronized String getUidsInGroup(int gid) {
        StringBuilder sb = new StringBuilder();
        String cmd = "select uid from goodfriends where gid = " + gid + " order by uid asc";
        Cursor c = DatabaseManager.getHelper().rawQuery(cmd);
        if (c != null) {
            while (c.moveToNext()) {
                sb.append(c.getInt(0)).append(".");
            }
            // Drops the trailing dot the loop leaves; the length check keeps an empty result from
            // being trimmed.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        DatabaseManager.closeCursor(c);
        if(AppLogger.isDebugEnabled()){
            AppLogger.logInfo("","lh--- "+sb.toString());
        }
        return sb.toString();
    }

    /**
     * Returns the row for one uid, or null when none matches; unlike getAll, it does not filter by
     * group.
     */
    public static GoodFriend getByUid(int uid) {
        GoodFriend friend = null;
        String cmd = "select * from goodfriends where uid = " + uid;
        Cursor c = DatabaseManager.getHelper().rawQuery(cmd);
        if (c != null && c.moveToNext()) {
            friend = readFriend(c);
        }
        DatabaseManager.closeCursor(c);
        return friend;
    }
}
