/*
 * Stores group members in the group_member table and reads them back as GroupMember objects.
 * queryByGroup and readMember handle full reads, and readMember also derives a sort order from the
 * member type. saveAll writes a nested map (gid to uid to member) through save inside one
 * transaction. save writes the member's own key field, while deleteMember and the update methods
 * address a row by a key built as gid&uid, so the two must agree. Every delete and update method,
 * and save, is synchronized on the class.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;
import java.util.Locale;

// 群组成员表
public class GroupMemberDao {
    /**
     * 群成员表创建语句
     */
    private static final String createSql;

    /**
     * Created at its declaration and filled in the static block that follows, before createSql is
     * built from it.
     */
    private static final ArrayList<ColumnDef> columns = new ArrayList<>();

    static {
        // key is the UNIQUE column; the update and delete methods match it against gid&uid, so gid
        // 12 and uid 345 give 12&345.
        columns.add(new ColumnDef("key", "text", "UNIQUE"));
        columns.add(new ColumnDef("gid", "Integer", null));
        columns.add(new ColumnDef("uid", "Integer", null));
        columns.add(new ColumnDef("member_type", "Integer", null));
        columns.add(new ColumnDef("other", "Integer", null));
        columns.add(new ColumnDef("nick", "text", null));
        columns.add(new ColumnDef("remark", "text", null));
        columns.add(new ColumnDef("last_time", "Integer", null));
        // Gives stamp a column DEFAULT built from AppConstants.stateZeroAlt, which applies only to
        // inserts that leave the stamp column out.
        columns.add(new ColumnDef(
                "stamp",
                "text",
                String.format("default  %s", String.valueOf(AppConstants.stateZeroAlt))
        ));
        columns.add(new ColumnDef("createtime", "Integer", null));
        columns.add(new ColumnDef("icon", "text", null));
        columns.add(new ColumnDef("vip", "Integer", null));
        columns.add(new ColumnDef("sex", "Integer", null));
        columns.add(new ColumnDef("manifesto", "text", null));

        createSql = TableSqlBuilder.buildCreateTableFromList("group_member", columns);
    }

    /**
     * Builds a member from one row by column name. member_type_order is not stored; it is
     * recomputed through GroupMember.setMemOrder on every read.
     */
    private static GroupMember readMember(Cursor c) {
        GroupMember member = new GroupMember();
        member.key = c.getString(c.getColumnIndex("key"));
        member.gid = c.getInt(c.getColumnIndex("gid"));
        member.uid = c.getInt(c.getColumnIndex("uid"));
        member.member_type = c.getInt(c.getColumnIndex("member_type"));
        member.member_type_order = GroupMember.setMemOrder(member.member_type);
        member.nick = c.getString(c.getColumnIndex("nick"));
        member.remark = c.getString(c.getColumnIndex("remark"));
        member.createtime = c.getInt(c.getColumnIndex("createtime"));
        member.last_time = c.getInt(c.getColumnIndex("last_time"));
        member.stamp = c.getString(c.getColumnIndex("stamp"));
        member.other = c.getString(c.getColumnIndex("other"));
        member.icon = c.getString(c.getColumnIndex("icon"));
        member.vip = c.getInt(c.getColumnIndex("vip"));
        member.sex = c.getInt(c.getColumnIndex("sex"));
        member.manifesto = c.getString(c.getColumnIndex("manifesto"));
        return member;
    }

    /**
     * Deletes every member row of one group in a single statement.
     */
    public static synchronized void deleteByGroup(int gid) {
        String where = "gid=" + gid;
        DatabaseManager.getHelper().delete("group_member", where);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Takes a map of groups, each holding a map of members, and skips null inner maps and null
     * members. Empty input or a missing database returns without writing, and all saves share one
     * transaction that rolls back if any save throws.
     */
    public static void saveAll(final SparseArray<SparseArray<GroupMember>> groupMembers) {
        if (groupMembers == null || groupMembers.size() == 0) {
            return;
        }

        if (DatabaseManager.getHelper().getDatabase() == null) {
            return;
        }

        DatabaseManager.getHelper().getDatabase().beginTransaction();
        try {
            SparseArray<GroupMember> sparseArray;
            int i = 0, size = groupMembers.size();
            while (i < size) {
                sparseArray = groupMembers.valueAt(i);
                if (sparseArray != null) {
                    GroupMember member;
                    int p = 0, size2 = sparseArray.size();
                    while (p < size2) {
                        member = sparseArray.valueAt(p);
                        if (member != null) {
                            save(member);
                        }
                        ++p;
                    }
                }
                ++i;
            }
            DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
        } finally {
            DatabaseManager.getHelper().getDatabase().endTransaction();
        }
    }

    // 删除一个成员
    public static synchronized void deleteMember(GroupMember member) {
        // Builds the key from the member's gid and uid, so gid 12 and uid 345 delete the row whose
        // key is '12&345'. The member's key field is not used here.
        String key = String.format(Locale.getDefault(), "%d&%d", member.gid, member.uid);
        String where = "key = '" + key + "'";
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("删除群成员", where);
        }
        DatabaseManager.getHelper().delete("group_member", where);
    }

    // 获取指定群组的成员信息
    static ArrayList<GroupMember> getMembersByGroup(int gid) {
        ArrayList<GroupMember> ret = new ArrayList<>();
        Cursor c = queryByGroup(gid);
        if (c != null) {
            while (c.moveToNext()) {
                ret.add(readMember(c));
            }
            DatabaseManager.closeCursor(c);
        }
        return ret;
    }

    /**
     * Writes the full row from toContentValues through the helper's replace; key is the column
     * declared UNIQUE.
     */
    public static synchronized void save(GroupMember member) {
        DatabaseManager.getHelper().replace("group_member", toContentValues(member));
    }

    //群成员集合
    public static SparseArray<GroupMember> getMemberMap(int gid) {

        // Keyed by uid, so when a uid appears twice the later row replaces the earlier one; a
        // negative gid loads members of all groups.
        SparseArray<GroupMember> sparseArray = new SparseArray<>();
        Cursor cursor = queryByGroup(gid);
        if (cursor != null) {
            GroupMember groupMember;
            while (cursor.moveToNext()) {
                groupMember = readMember(cursor);
                sparseArray.put(
                        groupMember.uid,
                        groupMember
                );
            }
            DatabaseManager.closeCursor(cursor);
        }
        return sparseArray;
    }

    /**
     * Changes only the stored member_type; member_type_order on objects already in memory is
     * recomputed only on the next readMember.
     */
    public static synchronized void updateType(GroupMember member) {
        String cmd =
                "update " + "group_member set member_type='" + member.member_type + "' where key=" +
                        String.format(Locale.getDefault(), "\"%d&%d\"", member.gid, member.uid);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("whisperdao", "lh--修改状态" + cmd);
        }
        DatabaseManager.getHelper().execSQL(cmd);
    }

    /**
     * A negative gid clears both the selection and the arguments, so every row in the table comes
     * back; a gid of 0 or more filters by that group with a bind argument.
     */
    private static Cursor queryByGroup(int gid) {
        String sql = "gid = ? ";
        String[] args = new String[]{
                String.valueOf(gid)
        };
        if (gid < 0) {
            sql = null;
            args = null;
        }
        return DatabaseManager.getHelper().query("group_member", null, sql, args, null, null, null, null);
    }

    /**
     * Changes only nick for the member at gid&uid; a null nick is concatenated in, so the
     * statement sets the text 'null'.
     */
    public static synchronized void updateNick(GroupMember member) {
        // 转义单引号，避免昵称破坏SQL语句
        String nick = member.nick == null ? null : member.nick.replace("'", "''");
        String cmd =
                "update " + "group_member set nick='" + nick + "' where key=" +
                        String.format(Locale.getDefault(), "\"%d&%d\"", member.gid, member.uid);
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("更新成员", "cmd=" + cmd);
        DatabaseManager.getHelper().execSQL(cmd);
    }

    /**
     * 更新表中的最新消息时间
     *
     * @param member
     */
    public static synchronized void updateLastTime(GroupMember member) {
        // Changes only last_time, taking the new value from the member object, which must already
        // hold it.
        String cmd = "update group_member set last_time = '" + member.last_time + "' where key=" +
                String.format(Locale.getDefault(), "\"%d&%d\"", member.gid, member.uid);
        DatabaseManager.getHelper().execSQL(cmd);
    }

    public static synchronized void updateStamp(GroupMember member) {
        // Doubles single quotes, so a'b becomes a''b and stays inside the quoted literal; a null
        // stamp is written as the text 'null'.
        String stamp = member.stamp == null ? null : member.stamp.replace("'", "''");
        String cmd = " update group_member set stamp = '" + stamp + "' where key=" +
                String.format(Locale.getDefault(), "\"%d&%d\"", member.gid, member.uid);
        DatabaseManager.getHelper().execSQL(cmd);
    }

    /**
     * Puts every column, including key. stamp is put even when null, so the stamp DEFAULT from the
     * static block does not apply to rows written through this method.
     */
    private static ContentValues toContentValues(GroupMember member) {
        ContentValues values = new ContentValues();
        values.put("key", member.key);
        values.put("gid", member.gid);
        values.put("uid", member.uid);
        values.put("member_type", member.member_type);
        values.put("other", member.other);
        values.put("nick", member.nick);
        values.put("remark", member.remark);
        values.put("createtime", member.createtime);
        values.put("last_time", member.last_time);
        values.put("stamp", member.stamp);
        values.put("icon", member.icon);
        values.put("vip", member.vip);
        values.put("sex", member.sex);
        values.put("manifesto", member.manifesto);
        return values;
    }
}
