/*
 * Stores chat messages (Whisper objects) in one SQLite table through the shared DatabaseManager
 * helper and maps each row to and from a Whisper. The static block fills the column list that
 * createSql is built from. readWhisper and toContentValues are the mapping points for the reads
 * and writes that handle whole rows. Reads page a session's history by server time and return it
 * oldest first, and also fetch drafts, messages in state 2 and pending invites. Writes insert
 * single or batched rows, patch single columns, and delete by row, server id, session or draft
 * flag. Several writers lock the class monitor so they do not interleave, and session deletion is
 * moved off the main thread.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.IntFlagPair;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.ShareFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WhisperDao {

    /**
     * Column definitions in table order, without _id. Static initializers run in textual order, so
     * the static block below fills this list before createSql reads it.
     */
    private static final ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();


    public static final String TABLE_NAME = "whisper";
    /**
     * Not listed in columns, yet readWhisper reads it and the by-row updates and deletes match on
     * it.
     */
    public static final String PRIMARY_KEY = "_id";
    public static final String COLUMN_SERVICE_ID = "serviceid";
    /**
     * The column name is sessionid, and it holds Whisper.rId. Together with sessiontype it picks
     * out one session in every session-wide query here.
     */
    public static final String COLUMN_RECEIVEID = "sessionid";
    public static final String COLUMN_SESSION_TYPE = "sessiontype";
    public static final String COLUMN_SENDER = "sender";
    public static final String COLUMN_LTIME = "ltime";
    public static final String COLUMN_STIME = "stime";
    public static final String COLUMN_MESSAGETYPE = "msgType";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_OFFLINE = "offline";
    public static final String COLUMN_PLATFORM = "platform";
    /**
     * The column name is state, mapped to Whisper.state. getSendingWhispers selects the value 2,
     * and resetSendingState rewrites 1 to 2.
     */
    public static final String COLUMN_FLAG = "state";
    /**
     * markRead and markSessionRead write 0 here when messages are marked read.
     */
    public static final String COLUMN_HASREAD = "hasread";
    public static final String COLUMN_ISDRAFT = "isdraft";//0,不是草稿，1，是草稿
    public static final String COLUMN_OTHER = "other";

    /**
     * hasPendingInvite and updateWhisper only match rows where this column and joingGId are both
     * above 0.
     */
    public static final String COLUMN_INVITE_UID = "invitedUId";
    public static final String COLUMN_JOING_GID = "joingGId";

    /**
     * hasPendingInvite only counts rows where this is 0, and updateGroupHandle sets it.
     */
    public static final String COLUMN_GROUP_HANDLE = "isGroupHandle";


    static {

        // The type strings are handed to TableSqlBuilder as written. Only serviceid gets a default
        // (-1) and only sender is declared not null. Every other column accepts null.
        columns.add(new ColumnDef(COLUMN_SERVICE_ID, "Integer", "default -1"));
        columns.add(new ColumnDef(COLUMN_RECEIVEID, "Integer"));
        columns.add(new ColumnDef(COLUMN_SESSION_TYPE, "Integer"));
        // Queries that page or list messages also require sender > -1, so rows with a negative
        // sender never appear in them.
        columns.add(new ColumnDef(COLUMN_SENDER, "Integer", "not null"));
        columns.add(new ColumnDef(COLUMN_LTIME, "Long", null));
        columns.add(new ColumnDef(COLUMN_STIME, "Long", null));
        columns.add(new ColumnDef(COLUMN_MESSAGETYPE, "Integer", null));
        columns.add(new ColumnDef(COLUMN_MESSAGE, "text", null));

        columns.add(new ColumnDef(COLUMN_OFFLINE, "Integer", null));
        columns.add(new ColumnDef(COLUMN_PLATFORM, "Integer", null));
        columns.add(new ColumnDef(COLUMN_FLAG, "Integer", null));
        columns.add(new ColumnDef(COLUMN_HASREAD, "Integer", null));
        columns.add(new ColumnDef(COLUMN_ISDRAFT, "Integer", null));
        columns.add(new ColumnDef(COLUMN_OTHER, "text", null));
        columns.add(new ColumnDef(COLUMN_INVITE_UID, "Integer", null));
        columns.add(new ColumnDef(COLUMN_JOING_GID, "Integer", null));
        columns.add(new ColumnDef(COLUMN_GROUP_HANDLE, "Integer", null));


    }

    /**
     * Built once when the class loads. createTable is the only place it is run.
     */
    private static final String createSql = TableSqlBuilder.buildCreateTableFromList(TABLE_NAME, columns);

    /**
     * Fetches the row whose _id matches and maps it through readWhisper. It returns null when the
     * cursor is null or empty, and the cursor is closed on both branches.
     */
    public static Whisper getWhisperById(int _id) {
        Whisper info = null;
        String where = "_id=" + _id;
        Cursor cursor = DatabaseManager.getHelper().query(TABLE_NAME, null, where, null, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                info = readWhisper(cursor);
            }
            DatabaseManager.closeCursor(cursor);
        } else {
            DatabaseManager.closeCursor(cursor);
        }

        return info;
    }

    /**
     * Maps the cursor's current row by column name, so the cursor must include every column (these
     * callers use select *) and already be positioned on a row. Reading a column the cursor lacks
     * would pass index -1 to the getter. Each new Whisper gets initInChildrenThread before it is
     * returned.
     */
    private static Whisper readWhisper(Cursor cursor) {
        Whisper whisper = new Whisper();
        whisper.id = cursor.getInt(cursor.getColumnIndex(PRIMARY_KEY));
        whisper.serviceid = cursor.getInt(cursor.getColumnIndex(COLUMN_SERVICE_ID));
        whisper.rId = cursor.getInt(cursor.getColumnIndex(COLUMN_RECEIVEID));
        whisper.sType = cursor.getInt(cursor.getColumnIndex(COLUMN_SESSION_TYPE));
        whisper.sender = cursor.getInt(cursor.getColumnIndex(COLUMN_SENDER));
        whisper.localTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LTIME));
        whisper.stime = cursor.getLong(cursor.getColumnIndex(COLUMN_STIME));
        whisper.msgType = cursor.getInt(cursor.getColumnIndex(COLUMN_MESSAGETYPE));

        whisper.message = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
        whisper.offline = cursor.getInt(cursor.getColumnIndex(COLUMN_OFFLINE));
        whisper.platform = cursor.getInt(cursor.getColumnIndex(COLUMN_PLATFORM));
        whisper.state = cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG));
        whisper.hasread = cursor.getInt(cursor.getColumnIndex(COLUMN_HASREAD));
        whisper.isDraft = cursor.getInt(cursor.getColumnIndex(COLUMN_ISDRAFT));
        whisper.other = cursor.getString(cursor.getColumnIndex(COLUMN_OTHER));

        whisper.invitedUserId = cursor.getInt(cursor.getColumnIndex(COLUMN_INVITE_UID));
        whisper.joinGId = cursor.getInt(cursor.getColumnIndex(COLUMN_JOING_GID));

        whisper.isGroupHandle = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_HANDLE));

        whisper.initInChildrenThread();

        return whisper;
    }

    /**
     * Default page size of 18 rows.
     */
    public static ArrayList<Whisper> queryWhispers(int sType, int rId, long stime, long sendtime) {
        return queryWhispersPage(sType, rId, stime, sendtime, 18);
    }

    /**
     * 分页查询聊天记录
     *
     * @param sType    会话类型，好友会话或者群会话
     * @param rId      conver_id(会话ID，好友id或者群gid)
     * @param stime    时间,如果时间参数大于0,则查询时间戳不晚于它的会话记录,否则查询时间戳不早于sendtime的会话记录
     * @param sendtime stime不大于0时使用的时间
     * @param count    要查询的条数
     */

    public static ArrayList<Whisper> queryWhispersPage(int sType, int rId, long stime, long sendtime, int count) {
        // A positive stime pages backward: the bound becomes stime <= stime, and sendtime is
        // overwritten so the debug log shows the bound actually used. Otherwise the page runs
        // forward from sendtime with >=. Example: stime 0 and sendtime 5000 give stime>=5000,
        // while stime 3000 gives stime<=3000 whatever sendtime was.
        String op = "<=";
        if (stime <= 0) {
            op = ">=";
        } else {
            sendtime = stime;
        }
        String and = " and ";

        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(TABLE_NAME).append(" where ").append(COLUMN_SESSION_TYPE)
                .append(" = ").append(sType).append(and).append(COLUMN_RECEIVEID)
                .append(" = ").append(rId).append(and)
                .append(COLUMN_STIME).append(op).append(sendtime).append(and)
                .append(COLUMN_SENDER).append(" > ").append(-1);

        // Drafts are excluded only on forward pages (stime <= 0). A backward page keeps rows with
        // isdraft 1.
        if (stime <= 0) {
            builder.append(and).append(COLUMN_ISDRAFT).append(" <> ").append(1);
        }


        // Newest first, with serviceid breaking ties in server time. The limit then keeps the
        // count rows nearest the bound on the newest side. For example, count 18 returns at most
        // 18 rows.
        builder.append(" order by ").append(COLUMN_STIME).append(" desc, ").append(COLUMN_SERVICE_ID)
                .append(" desc limit ").append(count);
        ArrayList<Whisper> whispers = new ArrayList<Whisper>();

        Cursor cursor = DatabaseManager.getHelper().rawQuery(builder.toString());

        if (cursor != null) {
            int rows = cursor.getCount();

            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo("HomeActivity", "WhisperDao pageQuery  " + rows + " time: " + sendtime);


            // Reads exactly getCount rows, starting from the cursor's position before the first
            // row.
            for (int i = 0; i < rows; i++) {
                cursor.moveToNext();
                Whisper whisper = readWhisper(cursor);
                if (AppLogger.isDebugEnabled())
                    AppLogger.logDebug("HomeActivity", "WhisperDao pageQuery time: " + whisper.stime +
                            " serviceId; " + whisper.serviceid + " msg: " + whisper.message + " id = " + whisper.id);

                // Dropped rows still counted toward the SQL limit, so a page can hold fewer than
                // count messages even when older ones exist.
                boolean filter = false;
                // In session 10002, a message that parses as JSON with a quality key is left out.
                // A message that fails to parse is logged and kept.
                if (whisper.rId == 10002) {
                    try {
                        JSONObject json = new JSONObject(whisper.message);
                        if (json.has("quality")) {
                            filter = true;

                        }

                    } catch (JSONException e) {

                        if (AppLogger.isLogEnabled())
                            AppLogger.logWarnWithTrace("HomeActivity", e);
                    }
                }

                // Refreshes the static Whisper.playType from the saved audio mode. This runs on
                // every row, filtered or not.
                Whisper.playType = AppSettings.getAudioMode();

                // 查询结果按时间倒序，插到表头得到正序
                if (!filter) {
                    whispers.add(0, whisper);
                }
            }

            DatabaseManager.closeCursor(cursor);
        }

        return whispers;
    }


    /**
     * Sets the state and clears the draft flag on one row. It holds the class monitor like the
     * other locked writers here.
     */
    public static synchronized void updateState(int id, int flag) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_FLAG + " = " + flag +
                ",isdraft=0" + " where " + PRIMARY_KEY + "=" + id;
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * Stores the result of sending one message: serviceid, server time and state, and it clears
     * isdraft, all on the row with this _id. The first debug line is logged before taking the
     * class lock and the second after, so the gap between them shows time spent waiting.
     */
    public static void updateSendResult(int _id, int state, long stime, int serviceId) {

        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("HomeActivity", "WhisperDao updateState id = " + _id +
                    " state = " + state + " 开始更新1");
        synchronized (WhisperDao.class) {
            if (AppLogger.isDebugEnabled())
                AppLogger.logDebug("HomeActivity", "WhisperDao updateState id = " + _id +
                        " state = " + state + " 开始更新2");
            String sql = "update " + TABLE_NAME + " set serviceid" + "=" + serviceId + "," +
                    COLUMN_STIME + "=" + stime + "," + COLUMN_FLAG + "=" + state + ",isdraft=0" + " where " + PRIMARY_KEY + "=" + _id;
            DatabaseManager.getHelper().execSQL(sql);

            // Only when debug logging is on, the row is read back to log the state actually
            // stored.
            if (AppLogger.isDebugEnabled()) {

                Whisper info = getWhisperById(_id);
                if (info != null) {
                    AppLogger.logDebug("HomeActivity", "WhisperDao updateState id = " + _id +
                            " state = " + state + " 更新成功 更新后的状态为 " + info.state);
                }

            }


        }

    }

    /**
     * Always also clears the session through SessionDao (clearFile true).
     */
    public static void deleteSession(int rId, int sType) {
        deleteSessionAsync(rId, sType, true);
    }

    /**
     * On the main looper the delete is handed to AppContext.executeTask as a DeleteSessionTask. On
     * any other thread it runs immediately on the caller's thread.
     */
    public static void deleteSessionAsync(final int rId, final int sType, final boolean clearFile) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AppContext.getInstance().executeTask(new DeleteSessionTask(rId, sType, clearFile));
        } else {
            deleteSessionNow(rId, sType, clearFile);
        }
    }

    /**
     * Does nothing when the helper has no open database. The optional SessionDao clear and the
     * delete of every row for this session type and id share one transaction.
     */
    static void deleteSessionNow(int rId, int sType, boolean clearFile) {

        if (DatabaseManager.getHelper().getDatabase() != null) {
            DatabaseManager.getHelper().getDatabase().beginTransaction();
            try {
                if (clearFile) {
                    SessionDao.clearSession(rId);
                }
                String sql = "delete from " + TABLE_NAME + " where " + COLUMN_SESSION_TYPE + " = " + sType + " and " + COLUMN_RECEIVEID + " = " + rId;
                DatabaseManager.getHelper().execSQL(sql);
                DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();

                // This runs after setTransactionSuccessful, so a failure here or in the event post
                // is only logged and the delete is still committed. The oldest server time is
                // reset by rId alone. Subscribers receive an IntFlagPair of rId and clearFile.
                AppSettings.setOldestServerTime(rId, 0);
                IntFlagPair pair = IntFlagPair.of(rId, clearFile);
                EventBus.getDefault().post(pair);

            } catch (Exception e) {
                if (AppLogger.isLogEnabled())
                    AppLogger.logWarnWithTrace("HomeActivity", e);
            } finally {
                DatabaseManager.getHelper().getDatabase().endTransaction();
            }
        }

    }

    /**
     * Inserts one row and then returns the largest _id within that sessionid, taking it as the new
     * row's id. It returns -1 when the cursor is null or empty. The class monitor covers both
     * statements against the other locked writers.
     */
    public static synchronized int insertWhisper(Whisper msg) {
        int _id = -1;
        DatabaseManager.getHelper().insert(TABLE_NAME, toContentValues(msg));
        Cursor cursor = DatabaseManager.getHelper().rawQuery("select max(_id) from " + TABLE_NAME + " where sessionid=" + msg.rId);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                _id = cursor.getInt(0);
            }
            DatabaseManager.closeCursor(cursor);
        }

        return _id;
    }

    /**
     * Puts every mapped column except _id. Together with readWhisper, it must change whenever a
     * column is added to the static block.
     */
    private static ContentValues toContentValues(Whisper info) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVICE_ID, info.serviceid);
        values.put(COLUMN_RECEIVEID, info.rId);
        values.put(COLUMN_SESSION_TYPE, info.sType);
        values.put(COLUMN_SENDER, info.sender);
        values.put(COLUMN_LTIME, info.localTime);
        values.put(COLUMN_STIME, info.stime);
        values.put(COLUMN_MESSAGETYPE, info.msgType);
        values.put(COLUMN_MESSAGE, info.message);
        values.put(COLUMN_OFFLINE, info.offline);
        values.put(COLUMN_PLATFORM, info.platform);
        values.put(COLUMN_FLAG, info.state);
        values.put(COLUMN_HASREAD, info.hasread);
        values.put(COLUMN_ISDRAFT, info.isDraft);
        values.put(COLUMN_OTHER, info.other);

        values.put(COLUMN_INVITE_UID, info.invitedUserId);
        values.put(COLUMN_JOING_GID, info.joinGId);
        values.put(COLUMN_GROUP_HANDLE, info.isGroupHandle);
        return values;
    }

    /**
     * Writes offline messages from every list in the SparseArray inside one transaction. It
     * returns at once on null or empty input or when there is no database, and skips null lists.
     * There is no catch, so an exception propagates and endTransaction rolls back all of them.
     */
    public static void saveOfflineWhispers(SparseArray<ArrayList<Whisper>> rightList) {
        if (rightList == null || rightList.size() == 0)
            return;

        if (DatabaseManager.getHelper().getDatabase() == null)
            return;
        DatabaseManager.getHelper().getDatabase().beginTransaction();
        try {

            for (int i = 0, size = rightList.size(); i < size; i++) {
                ArrayList<Whisper> items = rightList.valueAt(i);
                if (items != null) {

                    for (int j = 0, jsize = items.size(); j < jsize; j++) {
                        Whisper info = items.get(j);

                        // A message counts as already stored only if serviceid, sender, session
                        // id, session type and server time all match exactly.
                        // findIdBySessionAndStime returns -1 when none does.
                        int id = findIdBySessionAndStime(info.serviceid, info.sender, info.rId, info.sType, info.stime);
                        // 只处理尚未保存的消息
                        if (id <= 0) {
                            // An operateTypeOfOffLineMsg of 0 inserts and 1 goes through
                            // updateWhisper. Any other value writes nothing.
                            if (info.operateTypeOfOffLineMsg == 0) {
                                insertWhisper(info);
                            } else if (info.operateTypeOfOffLineMsg == 1) {
                                updateWhisper(info);
                            }
                        }
                    }
                }
            }

            DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();

        } finally {
            DatabaseManager.getHelper().getDatabase().endTransaction();
        }
    }

    /**
     * Runs on the database passed in, not on the one DatabaseManager's helper holds.
     */
    public static void createTable(SQLiteDatabase db) {

        db.execSQL(createSql);
    }

    public static void updateMessage(int id, String message) {
        // String.valueOf turns a null message into the four-letter text null before
        // sqlEscapeString quotes it, so the column receives that text rather than SQL NULL.
        String sql = "update whisper set message = " + DatabaseUtils.sqlEscapeString(String.valueOf(message)) + " where _id =" + id;
        DatabaseManager.getHelper().execSQL(sql);
    }

    public static void updateStime(int id, long stime) {
        String sql = "update whisper set stime = " + stime + " where _id = " + id;
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * Inserts a batch in one transaction under the class monitor. It returns at once on null or
     * empty input and does not report the new row ids.
     */
    public static void insertWhispers(final List<Whisper> infos) {

        if (infos == null || infos.size() == 0)
            return;

        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("HomeActivity", "WhisperDao insertWhispers id = " + infos.get(0).id +
                    " state = " + infos.get(0).state + " msg = " + infos.get(0).message + " 开始保存1");
        synchronized (WhisperDao.class) {
            if (AppLogger.isDebugEnabled())
                AppLogger.logDebug("HomeActivity", "WhisperDao insertWhispers id = " + infos.get(0).id +
                        " state = " + infos.get(0).state + " msg = " + infos.get(0).message + " 开始保存2");


            DatabaseManager.getHelper().getDatabase().beginTransaction();
            try {
                for (int i = 0, size = infos.size(); i < size; i++) {
                    DatabaseManager.getHelper().insert(TABLE_NAME, toContentValues(infos.get(i)));
                }

                DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();

            } finally {
                DatabaseManager.getHelper().getDatabase().endTransaction();
            }

            if (AppLogger.isDebugEnabled() && infos.size() > 0) {

                // Looks up the first item by the id it already carried before this insert, not by
                // an id assigned here.
                Whisper info = getWhisperById(infos.get(0).id);
                if (info != null) {
                    AppLogger.logDebug("HomeActivity", "WhisperDao insertWhispers id = " + info.id +
                            " state = " + info.state + " msg = " + info.message + " 这是查询保存的结果");
                }
                AppLogger.logDebug("HomeActivity", "WhisperDao insertWhispers id = " + infos.get(0).id +
                        " state = " + infos.get(0).state + " msg = " + infos.get(0).message + " 保存成功");
            }
        }
    }

    /**
     * Returns the _id of the first row in the session whose server time equals stime exactly, or
     * -1 when there is none or the cursor is null.
     */
    public static int findIdBySessionType(int rId, int sType, long stime) {
        int _id = -1;

        String sql = "select _id from " + TABLE_NAME + " where " + COLUMN_SESSION_TYPE
                + " = " + sType + " and " + COLUMN_RECEIVEID + " = " + rId + " and "
                + COLUMN_STIME + " = " + stime;
        Cursor cursor = DatabaseManager.getHelper().rawQuery(sql);
        if (cursor != null && cursor.moveToNext()) {
            int columnIndex = 0;
            _id = cursor.getInt(columnIndex);
            DatabaseManager.closeCursor(cursor);
        } else {
            DatabaseManager.closeCursor(cursor);
        }

        return _id;
    }


    /**
     * An exact match on five fields. saveOfflineWhispers uses it to decide whether a message is
     * already stored, and it returns -1 when nothing matches.
     */
    public static int findIdBySessionAndStime(int serviceId, int sender, int rId, int sType, long stime) {
        int _id = -1;

        String sql = "select _id from " + TABLE_NAME + " where "
                + COLUMN_SERVICE_ID + " = " + serviceId + " and "
                + COLUMN_SENDER + " = " + sender + " and "
                + COLUMN_SESSION_TYPE + " = " + sType + " and "
                + COLUMN_RECEIVEID + " = " + rId + " and "
                + COLUMN_STIME + " = " + stime;
        Cursor cursor = DatabaseManager.getHelper().rawQuery(sql);
        if (cursor != null && cursor.moveToNext()) {
            int columnIndex = 0;
            _id = cursor.getInt(columnIndex);
            DatabaseManager.closeCursor(cursor);
        } else {
            DatabaseManager.closeCursor(cursor);
        }

        return _id;
    }

    /**
     * Lists sessions for sharing, most recent first. The subquery groups rows by sessionid, keeps
     * each group's latest server time as maxtime, and leaves out rows sent by the five fixed ids
     * below. Type 1 sessions resolve to a local user and type 2 to a local group. Sessions of
     * other types, or whose user or group is not found, are left out.
     */
    public static ArrayList<ShareFriend> getShareFriends() {

        // Sender ids whose rows are kept out of the grouping.
        String icls = String.format(Locale.getDefault(), "%d,%d,%d,%d,%d", 10000, 10001,
                10003, 10002, 10004);
        String sub = "(select " + COLUMN_RECEIVEID
                + "," + COLUMN_SESSION_TYPE + ", "
                + "max(" + COLUMN_STIME + ") maxtime" + " from "
                + WhisperDao.TABLE_NAME + " where " + COLUMN_SENDER
                + " not in (" + icls + ")  " + "group by "
                + COLUMN_RECEIVEID + " order by "
                + "maxtime" + " desc" + ")";


        String sql = "select * from " + sub;
        ArrayList<ShareFriend> friends = new ArrayList<ShareFriend>();
        Cursor cursor = DatabaseManager.getHelper().rawQuery(sql);
        if (cursor != null) {
            int rows = cursor.getCount();

            for (int i = 0; i < rows; i++) {

                cursor.moveToNext();

                ShareFriend info = new ShareFriend();
                int rid = cursor.getInt(cursor.getColumnIndex(WhisperDao.COLUMN_RECEIVEID));
                int stype = cursor.getInt(cursor.getColumnIndex(WhisperDao.COLUMN_SESSION_TYPE));

                if (stype == 1) {
                    User u = UserDao.findByUid(rid);
                    if (u != null) {
                        info.nick = u.getNickname();
                        info.avatar = u.getAvatar();
                        info.uid = u.getUid();
                        info.vip = u.getVip();
                        info.src_type = stype;
                        friends.add(info);
                    }
                } else if (stype == 2) {
                    Group grp = GroupDao.getGroup(rid);
                    if (grp != null) {
                        // A group whose name equals the localized group_chat string is shown under
                        // anotherName instead. Only groups of type 0 get an avatar, and group
                        // entries never set vip.
                        info.nick = AppInfoUtil.getString(R.string.group_chat).equals(grp.name) ? grp.anotherName : grp.name;
                        if (grp.type == 0) {
                            info.avatar = grp.iconfile;
                        }

                        info.uid = grp.gid;
                        info.src_type = stype;
                        friends.add(info);
                    }
                }
            }
            DatabaseManager.closeCursor(cursor);
        }

        return friends;
    }

    /**
     * Removes the one row with this _id, holding the class monitor.
     */
    public static synchronized void deleteWhisper(int _id) {
        String where = PRIMARY_KEY + "=" + _id;
        DatabaseManager.getHelper().delete(TABLE_NAME, where);
    }

    /**
     * Removes every row carrying this serviceid, not just one. For example, -1 matches any row
     * stored with the default serviceid.
     */
    public static synchronized void deleteByServiceId(int serviceId) {
        String where = COLUMN_SERVICE_ID + "=" + serviceId;
        DatabaseManager.getHelper().delete(TABLE_NAME, where);
    }

    /**
     * Removes every row flagged isdraft 1 in this session.
     */
    public static void deleteDrafts(int sessionCategory, int receiveId) {
        String sql = "delete from " + TABLE_NAME + " where " + COLUMN_SESSION_TYPE + " = " + sessionCategory + " and " + COLUMN_RECEIVEID + " = " + receiveId + " and " + COLUMN_ISDRAFT + " = " + 1;
        DatabaseManager.getHelper().execSQL(sql);
    }

    public static void updateMessageByServiceId(int serviceId, String message) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_MESSAGE + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(message)) + " where " + COLUMN_SERVICE_ID + " = " + serviceId;
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * Clears the session's existing drafts before writing, so a draft saved here does not sit
     * beside older drafts of the same session. Both steps hold the class monitor.
     */
    public static synchronized void replaceWhisper(Whisper whisper) {
        deleteDrafts(whisper.sType, whisper.rId);
        DatabaseManager.getHelper().replace(TABLE_NAME, toContentValues(whisper));
    }

    /**
     * Returns the first draft row of the session, or null. The cursor is closed on both branches.
     */
    public static Whisper getDraft(int sessionCategory, int receivedId) {
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_SESSION_TYPE + " = " + sessionCategory + " and " + COLUMN_RECEIVEID + " = " + receivedId + " and " + COLUMN_ISDRAFT + "= 1";
        Cursor cursor = DatabaseManager.getHelper().rawQuery(sql);
        if (cursor != null && cursor.moveToNext()) {

            Whisper info = readWhisper(cursor);
            DatabaseManager.closeCursor(cursor);
            return info;


        } else {
            DatabaseManager.closeCursor(cursor);
            return null;
        }


    }

    /**
     * Reading a message writes 0 to hasread.
     */
    public static void markRead(int _id) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_HASREAD + " = 0 " + "where " + PRIMARY_KEY + " = " + _id;
        DatabaseManager.getHelper().execSQL(sql);
    }

    public static void markSessionRead(int sType, int receiveId) {
        // Rows whose msgType is 3 keep their hasread value.
        String sql = "update " + TABLE_NAME + " set " + COLUMN_HASREAD + " = 0 " + "where " + COLUMN_SESSION_TYPE + " = " + sType + " and " + COLUMN_RECEIVEID + " = " + receiveId + " and  " + COLUMN_MESSAGETYPE + " != 3";
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * Updates every row with this serviceid. A null value is stored as the text null, as in
     * updateMessage.
     */
    public static void updateOtherByServiceId(int serviceId, String other) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_OTHER + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(other)) + " where " + COLUMN_SERVICE_ID + " = " + serviceId;
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * Same as updateOtherByServiceId but targets one row by _id.
     */
    public static void updateOther(String other, int _id) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_OTHER + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(other)) + " where " + PRIMARY_KEY + " =" + _id;
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * Returns every message in state 2 for the session, with no limit and no draft filter. It
     * applies the same session 10002 filtering as queryWhispersPage and reverses the rows into
     * oldest-first order.
     */
    public static ArrayList<Whisper> getSendingWhispers(int sessionType, int rid) {

        String and = " and ";

        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(TABLE_NAME).append(" where ")
                .append(COLUMN_SESSION_TYPE).append(" = ").append(sessionType).append(and)
                .append(COLUMN_RECEIVEID).append(" = ").append(rid).append(and)
                .append(COLUMN_FLAG).append(" = ").append(2).append(and)
                .append(COLUMN_SENDER).append(" > ").append(-1);

        builder.append(" order by ").append(COLUMN_STIME).append(" desc");

        ArrayList<Whisper> whispers = new ArrayList<Whisper>();

        Cursor cursor = DatabaseManager.getHelper().rawQuery(builder.toString());

        if (cursor != null) {
            int rows = cursor.getCount();

            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo("HomeActivity", "WhisperDao pageQuery  " + rows);


            for (int i = 0; i < rows; i++) {
                cursor.moveToNext();
                Whisper whisper = readWhisper(cursor);
                if (AppLogger.isDebugEnabled())
                    AppLogger.logDebug("HomeActivity", "WhisperDao pageQuery time: " + whisper.stime +
                            " serviceId; " + whisper.serviceid + " msg: " + whisper.message + " id = " + whisper.id);

                boolean filter = false;
                if (whisper.rId == 10002) {
                    try {
                        JSONObject json = new JSONObject(whisper.message);
                        if (json.has("quality")) {
                            filter = true;

                        }

                    } catch (JSONException e) {

                        if (AppLogger.isLogEnabled())
                            AppLogger.logWarnWithTrace("HomeActivity", e);
                    }
                }

                Whisper.playType = AppSettings.getAudioMode();

                // 查询结果按时间倒序，插到表头得到正序
                if (!filter) {
                    whispers.add(0, whisper);
                }
            }

            DatabaseManager.closeCursor(cursor);
        }

        return whispers;

    }

    /**
     * True when some row in the same session carries the same positive invitedUId and joingGId and
     * has isGroupHandle 0. A whisper with either id at 0 or below never matches. Exceptions are
     * logged and yield false, and closeCursor runs in finally on every path, including when the
     * cursor is null.
     */
    public static boolean hasPendingInvite(Whisper whisper) {
        Cursor cursor = null;
        try {
            String where = COLUMN_RECEIVEID + "=" + whisper.rId + " and " + COLUMN_INVITE_UID + " = " + whisper.invitedUserId + " and " + COLUMN_INVITE_UID + " > 0" + " and " + COLUMN_JOING_GID + " = " + whisper.joinGId + " and " + COLUMN_JOING_GID + " > 0" + " and " + COLUMN_GROUP_HANDLE + " = 0";
            cursor = DatabaseManager.getHelper().query(TABLE_NAME, null, where, null, null,
                    null, null, null);
            if (cursor == null) {
                return false;
            }
            int count = cursor.getCount();
            return count > 0;
        } catch (Exception e) {
            if (AppLogger.isLogEnabled())
                AppLogger.logWarnWithTrace("HomeActivity", e);
        } finally {
            DatabaseManager.closeCursor(cursor);
        }
        return false;
    }

    /**
     * Overwrites all mapped columns of the row whose _id is info.id, but only if that row is also
     * in session info.rId and has the same positive invite uid and join gid. Otherwise no row
     * changes.
     */
    public static void updateWhisper(Whisper info) {

        DatabaseManager.getHelper().update(TABLE_NAME, toContentValues(info),
                COLUMN_RECEIVEID + "=" + info.rId
                        + " and "
                        + PRIMARY_KEY + " = " + info.id
                        + " and "
                        + COLUMN_INVITE_UID + " = " + info.invitedUserId
                        + " and " + COLUMN_INVITE_UID + " > 0"
                        + " and " + COLUMN_JOING_GID + " = " + info.joinGId
                        + " and " + COLUMN_JOING_GID + " > 0");


    }

    /**
     * Once this is set to a value other than 0, hasPendingInvite no longer counts the row.
     */
    public static void updateGroupHandle(int _id, int isGroupHandle) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_GROUP_HANDLE + " = " + isGroupHandle +
                " where " + PRIMARY_KEY + " = " + _id;
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * Moves every row in state 1 to state 2 while holding the class monitor, so those rows then
     * appear in getSendingWhispers.
     */
    public static void resetSendingState() {
        synchronized (WhisperDao.class) {
            DatabaseManager.getHelper().execSQL("update " + TABLE_NAME + " set " + COLUMN_FLAG +
                    " = 2 where " + COLUMN_FLAG + " = 1");
        }
    }

}
