/*
 * Keeps chat groups in a local SQLite table named groups and turns its rows back into Group
 * objects. The static column list is built into a CREATE TABLE statement, and createTable must run
 * it before any other call can find the table. Reads go through queryGroups or plain SELECTs and
 * then through buildGroup, which for type-1 groups also asks GroupMemberDao for members and
 * UserDao for nicknames. Results are keyed by gid in a SparseArray. Writes either replace a whole
 * row from a Group or change a single column with an UPDATE matched on gid.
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
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.util.AppLogger;
import com.zallarix.util.PinyinUtil;

import java.util.ArrayList;

public class GroupDao {

    /**
     * The order of the entries here is the column order of the table. gid is declared UNIQUE, so
     * no two rows can share a group id.
     */
    private static ArrayList<ColumnDef> columns = new ArrayList<>();

    static {
        columns.add(new ColumnDef("gid", "Integer", "UNIQUE"));
        columns.add(new ColumnDef("name", "text", null));
        columns.add(new ColumnDef("icon", "text", null));
        columns.add(new ColumnDef("type", "Integer", "default -1"));
        columns.add(new ColumnDef("note", "text", null));
        columns.add(new ColumnDef("iconid", "Integer", null));
        columns.add(new ColumnDef("iconfile", "text", null));
        columns.add(new ColumnDef("createtime", "Integer", null));
        columns.add(new ColumnDef("intro", "text", null));
        columns.add(new ColumnDef("max_num", "Integer", null));
        columns.add(new ColumnDef("total", "Integer", null));
        columns.add(new ColumnDef("chat", "Integer", null));
        columns.add(new ColumnDef("hold", "Integer", null));
        columns.add(new ColumnDef("ispub", "Integer", null));
        columns.add(new ColumnDef("validate", "Integer", null));
        columns.add(new ColumnDef("stamp", "text", "default '0'"));
        columns.add(new ColumnDef("tag", "Integer", null));
        columns.add(new ColumnDef("other", "text", null));
        columns.add(new ColumnDef("top", "Integer", null));
        columns.add(new ColumnDef("owner", "Integer", null));
        columns.add(new ColumnDef("updatetime", "Integer", null));
        columns.add(new ColumnDef("schematime", "Integer", null));
    }

    /**
     * Static initializers run in textual order, so the static block has filled columns before this
     * line builds the statement once at class load.
     */
    private static final String createSql = TableSqlBuilder.buildCreateTableFromList("groups",
            columns);

    /**
     * Returns the groups that match the range, keyed by gid. If the query yields no cursor, the
     * result is an empty array, not null.
     */
    public static SparseArray<Group> getGroupsByRange(final int userRole, final SearchGroupRangeEnum range) {
        SparseArray<Group> groups = new SparseArray<>();
        Cursor cursor = queryGroups(userRole, range);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final Group group = buildGroup(cursor);
                groups.put(group.gid, group);
            }
            // The cursor is closed only inside the null check, because a null cursor has nothing
            // to release.
            DatabaseManager.closeCursor(cursor);
        }

        return groups;
    }

    /**
     * Reads the current cursor row into a new Group by looking up each column by name, so the
     * order of columns in the query does not matter. Columns such as note, iconid, createtime,
     * ispub, validate and other are not copied, so those fields keep the defaults that Group gives
     * them.
     */
    private static Group buildGroup(final Cursor cursor) {
        Group group = new Group();
        group.gid = cursor.getInt(cursor.getColumnIndex("gid"));
        group.name = cursor.getString(cursor.getColumnIndex("name"));
        group.icon = cursor.getString(cursor.getColumnIndex("icon"));
        group.iconfile = cursor.getString(cursor.getColumnIndex("iconfile"));
        group.type = cursor.getInt(cursor.getColumnIndex("type"));
        group.total = cursor.getInt(cursor.getColumnIndex("total"));
        group.chat = cursor.getInt(cursor.getColumnIndex("chat"));
        group.hold = cursor.getInt(cursor.getColumnIndex("hold"));
        group.max_num = cursor.getInt(cursor.getColumnIndex("max_num"));
        group.stamp = cursor.getString(cursor.getColumnIndex("stamp"));

        // The sort letter comes from the pinyin of the name. alphabet becomes 1 only for the "#"
        // bucket, which lets callers put those groups after the lettered ones.
        group.alpha = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(group.name));
        group.alphabet = group.alpha.equals("#") ? 1 : 0;
        group.tag = cursor.getInt(cursor.getColumnIndex("tag"));
        group.intro = cursor.getString(cursor.getColumnIndex("intro"));
        // Only type 1 rows get a member-based display name and a top value. Each such row runs one
        // member query and loads every user, so building many type-1 groups repeats that work each
        // time.
        if (group.type == 1) {
            ArrayList<GroupMember> groupMembers = GroupMemberDao.getMembersByGroup(group.gid);
            SparseArray<User> users = UserDao.loadAll();
            StringBuilder names = new StringBuilder();
            // Builds a comma-separated list of member nicknames and skips members with no matching
            // User. Example: with members A, B and C it yields "A,B,C". With ten members the loop
            // breaks after index 7, and since every index from 6 on adds a comma, it yields eight
            // names with a comma after the last.
            for (int i = 0, count = groupMembers.size(); i < count; i++) {
                User user = users.get(groupMembers.get(i).uid);
                if (user != null) {
                    names.append(user.getNickname());
                    if (i != count - 1 || i >= 6) {
                        names.append(",");
                    }
                }
                if (i > 6) {
                    break;
                }
            }
            group.anotherName = names.toString();
            // For groups of any other type, top is never read from the row.
            group.top = cursor.getInt(cursor.getColumnIndex("top"));
        }
        group.owner = cursor.getInt(cursor.getColumnIndex("owner"));
        group.updatetime = cursor.getInt(cursor.getColumnIndex("updatetime"));
        group.schematime = cursor.getInt(cursor.getColumnIndex("schematime"));

        return group;
    }

    /**
     * Joins the ids of groups whose stamp equals AppConstants.stateZeroAlt with dots, in ascending
     * order. Example: gids 3, 7 and 12 give "3.7.12". No matching rows give an empty string.
     */
    public static synchronized String getGroupIds() {

        final StringBuilder ids = new StringBuilder();
        String sql = "select gid from groups " + "where stamp = " + AppConstants.stateZeroAlt
                + " order by gid asc";

        final Cursor cursor = DatabaseManager.getHelper().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.append(cursor.getInt(0)).append(".");
            }
            // Removes the dot left after the final id. The length check keeps an empty result from
            // failing.
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
        }
        DatabaseManager.closeCursor(cursor);
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("所有群组", ids.toString());
        return ids.toString();
    }

    /**
     * The id is an int, so building the where clause by concatenation can only produce a numeric
     * comparison.
     */
    public static synchronized void deleteGroup(final int gid) {
        String where = "gid=" + gid;
        DatabaseManager.getHelper().delete("groups", where);
    }

    public static void updateTotal(final int total, final int gid) {
        DatabaseManager.getHelper().execSQL(" update groups set total=" + total + " where gid = " + gid);
    }

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Writes all non-null groups in one transaction, so a failure partway rolls back every row. A
     * null or empty array, or a missing database, returns before any transaction starts.
     */
    public static void saveGroups(SparseArray<Group> groups) {
        if (groups == null || groups.size() == 0 || DatabaseManager.getHelper
                ().getDatabase() == null)
            return;
        DatabaseManager.getHelper().getDatabase().beginTransaction();
        try {
            for (int i = 0, len = groups.size(); i < len; i++) {
                Group group = groups.valueAt(i);
                if (group != null)
                    GroupDao.saveGroup(group);
            }
            // endTransaction in the finally block commits only if this line was reached. Any
            // exception thrown by saveGroup leaves the transaction unmarked, so it rolls back.
            DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
        } finally {
            DatabaseManager.getHelper().getDatabase().endTransaction();
        }

    }

    /**
     * Writes through toInsertValues. That set leaves out max_num, note, iconid, createtime, ispub,
     * validate and other, so only updateGroup stores those fields.
     */
    public static synchronized void saveGroup(Group group) {
        DatabaseManager.getHelper().replace("groups", toInsertValues(group));
    }

    /**
     * Selects which filter queryGroups applies. GROUP_ALL filters on stamp alone.
     */
    public static enum SearchGroupRangeEnum {
        GROUP_ALL,
        GROUP_ORDINARY,
        GROUP_SENIOR,
        GROUP_GAME
    }

    /**
     * Doubles single quotes so the text stays inside the SQL literal. String.valueOf turns a null
     * intro into the text "null".
     */
    public static void updateIntro(String intro, int gid) {
        DatabaseManager.getHelper().execSQL(" update groups set intro='"
                + String.valueOf(intro).replace("'", "''") + "' where gid = " + gid);
    }

    /**
     * Always starts the selection from " 1 = 1 " so that each case can simply append " and ..."
     * clauses. The type filter maps ORDINARY to 1, SENIOR to 2 and GAME to 0. Every case also
     * requires stamp to equal AppConstants.stateZeroAlt.
     */
    private static Cursor queryGroups(final int userRole, final SearchGroupRangeEnum range) {
        String selection;
        String[] selectionArgs = null;
        selection = " 1 = 1 ";

        // compareTo on an enum compares ordinals, so a result of 0 means the two constants are the
        // same.
        if (range.compareTo(SearchGroupRangeEnum.GROUP_ALL) == 0) {
            selection += " and stamp = ? ";
            selectionArgs = new String[] { String.valueOf(AppConstants.stateZeroAlt) };

        } else if (userRole == AppConstants.typeOne) {
            // When the user role equals AppConstants.typeOne, ORDINARY and GAME also require hold
            // to equal that same constant, while SENIOR does not.
            if (range.compareTo(GroupDao.SearchGroupRangeEnum.GROUP_ORDINARY) == 0) {
                selection += " and type = ? " + " and hold = ? " + " and stamp = ? ";
                selectionArgs = new String[] { String.valueOf(1),
                        String.valueOf(AppConstants.typeOne),
                        String.valueOf(AppConstants.stateZeroAlt) };
            } else if (range.compareTo(GroupDao.SearchGroupRangeEnum.GROUP_SENIOR) == 0) {
                selection += " and type = ? " + " and stamp = ? ";
                selectionArgs = new String[] { String.valueOf(2),
                        String.valueOf(AppConstants.stateZeroAlt) };
            } else if (range.compareTo(GroupDao.SearchGroupRangeEnum.GROUP_GAME) == 0) {
                selection += " and type = ? " + " and hold = ? " + " and stamp = ? ";
                selectionArgs = new String[] { String.valueOf(0),
                        String.valueOf(AppConstants.typeOne),
                        String.valueOf(AppConstants.stateZeroAlt) };
            }

        } else {
            // For every other role, hold is not checked, so the filter is type plus stamp only.
            if (range.compareTo(GroupDao.SearchGroupRangeEnum.GROUP_ORDINARY) == 0) {
                selection += " and type = ? " + " and stamp = ? ";
                selectionArgs = new String[] { String.valueOf(1),
                        String.valueOf(AppConstants.stateZeroAlt) };
            } else if (range.compareTo(GroupDao.SearchGroupRangeEnum.GROUP_SENIOR) == 0) {
                selection += " and type = ? " + " and stamp = ? ";
                selectionArgs = new String[] { String.valueOf(2),
                        String.valueOf(AppConstants.stateZeroAlt) };
            } else if (range.compareTo(GroupDao.SearchGroupRangeEnum.GROUP_GAME) == 0) {
                selection += " and type = ? " + " and stamp = ? ";
                selectionArgs = new String[] { String.valueOf(0),
                        String.valueOf(AppConstants.stateZeroAlt) };
            }
        }
        // A null projection selects all columns, which buildGroup then looks up by name.
        return DatabaseManager.getHelper().query("groups", null, selection, selectionArgs, null, null,
                null, null);
    }

    /**
     * Unlike getGroupsByRange with GROUP_ALL, this returns every row whatever its stamp.
     */
    public static SparseArray<Group> getAllGroups() {
        SparseArray<Group> groups = new SparseArray<Group>(10);
        String sql = "select * from groups";
        Cursor cursor = DatabaseManager.getHelper().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final Group group = buildGroup(cursor);
                groups.put(group.gid, group);
            }
        }
        DatabaseManager.closeCursor(cursor);
        return groups;
    }

    /**
     * Returns null when no row has this gid. Because gid is UNIQUE, at most the first row is read.
     */
    public static Group getGroup(final int gid) {
        Group group = null;
        String sql = "select * from groups" + " where gid = " + gid;
        Cursor cursor = DatabaseManager.getHelper().rawQuery(sql);
        if (cursor != null && cursor.moveToNext()) {
            group = buildGroup(cursor);
        }
        DatabaseManager.closeCursor(cursor);
        return group;
    }

    public static void updateType(int type, int gid) {
        DatabaseManager.getHelper().execSQL(" update groups set type = " + type + " where gid = " + gid);
    }

    /**
     * Writes the fuller column set from toUpdateValues, so fields that saveGroup leaves out are
     * stored too.
     */
    public static synchronized void updateGroup(Group group) {
        DatabaseManager.getHelper().replace("groups", toUpdateValues(group));
    }

    /**
     * Uses the same single-quote doubling as updateIntro, so a null value is stored as the text
     * "null".
     */
    public static void updateIconFile(String iconFile, int gid) {
        DatabaseManager.getHelper().execSQL(
                " update groups set iconfile='" + String.valueOf(iconFile).replace("'", "''")
                        + "' where gid = " + gid);
    }

    private static ContentValues toInsertValues(final Group group) {
        ContentValues cv = new ContentValues();
        cv.put("gid", group.gid);
        cv.put("name", group.name);
        cv.put("iconfile", group.iconfile);
        cv.put("icon", group.icon);
        cv.put("type", group.type);
        cv.put("total", group.total);
        cv.put("chat", group.chat);
        cv.put("hold", group.hold);
        cv.put("tag", group.tag);
        cv.put("intro", group.intro);
        cv.put("stamp", group.stamp);
        cv.put("top", group.top);
        cv.put("owner", group.owner);
        cv.put("updatetime", group.updatetime);
        cv.put("schematime", group.schematime);
        return cv;
    }

    /**
     * Writes the text '1' into stamp. getGroupIds and queryGroups keep only rows whose stamp
     * equals AppConstants.stateZeroAlt, and this value decides whether the group still matches
     * there.
     */
    public static void markStamp(int gid) {
        DatabaseManager
                .getHelper()
                .execSQL(" update groups set stamp= '" + String.valueOf(1) + "' where gid = "
                        + gid);
    }

    public static void updateTop(int gid, int top) {
        DatabaseManager.getHelper().execSQL(" update groups set top = " + top + " where gid = " + gid);
    }

    /**
     * Wraps the name in double quotes and doubles any embedded double quote. A null name becomes
     * the text "null".
     */
    public static void updateName(String name, int gid) {
        DatabaseManager.getHelper().execSQL(" update groups set name = \""
                + String.valueOf(name).replace("\"", "\"\"") + "\" where gid = " + gid);
    }

    private static ContentValues toUpdateValues(final Group group) {
        ContentValues cv = new ContentValues();
        cv.put("gid", group.gid);
        cv.put("name", group.name);
        cv.put("icon", group.icon);
        cv.put("type", group.type);
        cv.put("note", group.note);
        cv.put("iconid", group.iconid);
        cv.put("iconfile", group.iconfile);
        cv.put("createtime", group.createtime);
        cv.put("intro", group.intro);
        cv.put("max_num", group.max_num);
        cv.put("total", group.total);
        cv.put("chat", group.chat);
        cv.put("hold", group.hold);
        cv.put("stamp", group.stamp);
        cv.put("ispub", group.ispub);
        cv.put("validate", group.validate);
        cv.put("tag", group.tag);
        cv.put("intro", group.intro);
        cv.put("other", group.other);
        cv.put("top", group.top);
        cv.put("owner", group.owner);
        cv.put("updatetime", group.updatetime);
        cv.put("schematime", group.schematime);
        return cv;
    }

    public static void updateChat(int gid, int chat) {
        DatabaseManager.getHelper().execSQL(" update groups set chat = " + chat + " where gid = " + gid);
    }

    public static void updateHold(int gid, int hold) {
        DatabaseManager.getHelper().execSQL(" update groups set hold = " + hold + " where gid = " + gid);
    }

    /**
     * Like updateChat and updateHold, this changes one integer column in the row with the given
     * gid. Nothing happens if no row has that gid.
     */
    public static void updateOwner(int gid, int uid) {
        DatabaseManager.getHelper().execSQL(" update groups set owner = " + uid + " where gid = " + gid);
    }
}
