/*
 * Receives group data in stages chosen by a one-byte sub-id and collects Group objects into a
 * lazily created map keyed by gid. Sub-id 3 builds one group with default top, hold and chat
 * values for its type. Sub-id 10 applies server-sent chat, hold and top values and resets stored
 * groups the server left out. Sub-id 100 stores the group version. Sub-ids 1 and 2 are read only
 * to advance the buffer. clearGroups saves the map through GroupDao and then empties it.
 */
package com.zallarix.ccplayer.socket.protocol.handlers;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.ccplayer.socket.core.NodeServer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;
import com.zallarix.util.stats.PerfStats;

public class GroupProtocol extends Protocol {

    public static int  protocolId = 628;

    private static GroupProtocol instance ;

    private SparseArray<Group> groups;

    private GroupProtocol(int protocolId) {
        super(protocolId);
    }

    public static GroupProtocol getInstance(){
        if (instance==null){
            instance = new GroupProtocol(protocolId);
        }
        return instance;
    }

    /**
     * The DAO save runs even if no packet has created the map yet; only the clear is guarded.
     */
    public static void clearGroups() {

        SparseArray<Group> groups = getInstance().groups;

        GroupDao.saveGroups(groups);

        if (groups != null) {
            groups.clear();
        }

    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        switch (buffer.getByte()) {
            case 1:
                buffer.getByte();
                break;
            case 2: // gid
                // These ids only advance the buffer past the sub-id 2 payload and are logged in
                // debug builds.
                int  count = buffer.getShort();
                for (int i = 0; i < count; i++) {
                    int gid = buffer.getInt();
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(GroupProtocol.class.getSimpleName(), "gid = " + gid);
                    }
                }
                break;
            case 3:
                Group group = new Group();
                // Fields are read in exact wire order. The stamp consumes no bytes because it is
                // set from AppConstants.stateZeroAlt between tag and owner.
                group.gid = buffer.getInt();    // 群id
                group.type = buffer.getByte();  // 群类型
                group.name = buffer.getUtf8String();
                group.iconfile = buffer.getUtf8String();
                group.total = buffer.getShort();
                group.tag = buffer.getInt();
                group.stamp = String.valueOf(AppConstants.stateZeroAlt);
                group.owner = buffer.getInt();
                group.updatetime = buffer.getInt();
                group.schematime = buffer.getInt();

                // Defaults by group type: type 1 gets top, hold and chat all 0. Type 2 gets hold
                // 1. Any other type gets hold and chat 1. Sub-id 10 applies the same table to
                // stored groups the server omits.
                if (group.getGroupType() == 1) {

                    group.top = 0;
                    group.hold = 0;
                    group.chat = 0;
                } else if (group.getGroupType() == 2) {

                    group.top = 0;
                    group.hold = 1;
                    group.chat = 0;
                } else {

                    group.top = 0;
                    group.hold = 1;
                    group.chat = 1;
                }

                if (groups == null) {

                    groups = new SparseArray<>(10);
                }
                // A later sub-id 3 packet for the same gid replaces the earlier object.
                groups.put(group.gid, group);
                AppLogger.logDebug("HomeActivity", "NsGroupProtocol : 接收群信息-3 count : " + "  gid ：" + group.gid + "  name : " + group.name + " owner = " + group.owner);
                break;
            case 10://同步群属性
                count = buffer.getShort();
                if (count != 0) {

                    if (groups == null) {

                        groups = new SparseArray<>(10);
                    }

                    Group dbGroup = null;
                    // Each gid is looked up first in the in-memory map, then in the stored groups,
                    // and only then becomes a new Group with just its gid set. Groups already
                    // built by sub-id 3 are therefore updated in place rather than replaced.
                    SparseArray<Group> dbGroups = GroupDao.getAllGroups();

                    // Holds every gid in this packet for the reset pass that follows the loop.
                    SparseIntArray uidsFromServer = new SparseIntArray(count);

                    for (int i = 0; i < count; i++) {

                        int gid = buffer.getInt();

                        uidsFromServer.put(gid, gid);

                        dbGroup = groups.get(gid);

                        if (dbGroup == null)
                            dbGroup = dbGroups.get(gid);

                        if (dbGroup == null) {

                            dbGroup = new Group();

                            dbGroup.gid = gid;
                        }

                        dbGroup.chat = buffer.getByte(); // 消息免打扰
                        dbGroup.hold = buffer.getByte();
                        dbGroup.top = buffer.getInt();

                        // A gid of 0 still has its three fields read, which keeps the buffer
                        // aligned, but it is neither stored nor saved.
                        if (dbGroup.gid !=0){

                            groups.put(dbGroup.gid, dbGroup);

                            WhisperPosInfo.saveDisturbTop(gid, 2, dbGroup.chat, dbGroup.top);
                        }


                        if (AppLogger.isDebugEnabled()) {

                            AppLogger.logDebug("HomeActivity", "NsGroupProtocol : 接收群信息-10 count : " + count + "  gid ：" + dbGroup.gid
                                    + " top : "+dbGroup.top+" disturb : "+dbGroup.chat+ " hold = "+dbGroup.hold);

                        }
                    }

                    // Every stored group whose getId() is absent from this packet gets its type
                    // defaults back, is saved, and is put into the map. For example, if groups 8
                    // and 9 are stored and the packet lists only 8, group 9 is reset.
                    int size = dbGroups.size();

                    for (int i =0;i<size;i++){

                        Group gl = dbGroups.valueAt(i);

                        if (gl != null) {

                            int gId = gl.getId();

                            if (uidsFromServer.get(gId)==0){

                                if (gl.getGroupType() == 1) {

                                    gl.top = 0;
                                    gl.hold = 0;
                                    gl.chat = 0;
                                } else if (gl.getGroupType() == 2) {

                                    gl.top = 0;
                                    gl.hold = 1;
                                    gl.chat = 0;
                                } else {

                                    gl.top = 0;
                                    gl.hold = 1;
                                    gl.chat = 1;
                                }

                                WhisperPosInfo.saveDisturbTop(gl.gid, gl.chat, gl.top);

                                groups.put(gl.getId(), gl);
                            }
                        }
                    }
                }
                break;
            case 100: // 同步完成
                // The int is stored as the group version. Debug builds also time the span since
                // lastConnectTime, record it in PerfStats under id 1, and reset that mark.
                int num = buffer.getInt();

                AppSettings.setGroupVersion(num);

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", "NsGroupProtocol friendVersion = " + num);

                    final long shortMillis = System.currentTimeMillis() - NodeServer.lastConnectTime;

                    AppLogger.logDebug("HomeActivity", "NsGroupProtocol : 接收群信息结束 count : " + CommonData.getInstance().getAllGroupList().size() + "  耗时 ：" + shortMillis);

                    NodeServer.lastConnectTime = System.currentTimeMillis();

                    PerfStats.getInstance().record(1, shortMillis);
                }
                break;
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        return false;
    }
}
