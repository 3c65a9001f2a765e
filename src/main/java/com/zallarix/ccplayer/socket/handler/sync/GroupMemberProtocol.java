/*
 * Parses group-member packets during sync, merging each packet's member records into that group's
 * entry in CommonData's group-member map. One group's members may span several packets, which
 * accumulate in the same per-group map. clearGroupMembers later saves the map through
 * GroupMemberDao and clears it; SyncFinishProtocol calls it at sync end.
 */
package com.zallarix.ccplayer.socket.handler.sync;

import android.util.SparseArray;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.dao.GroupMemberDao;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.socket.core.NodeServer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;
import com.zallarix.util.stats.PerfStats;

import java.util.Locale;

public class GroupMemberProtocol extends Protocol {

    private GroupMemberProtocol(int protocolId) {
        super(protocolId);
    }

    public static int protocolId = 0x235;
    /**
     * Holds the map last returned by getGroupMemberMap; it stays null until a non-empty packet
     * arrives, and clearGroupMembers then passes null to saveAll.
     */
    private SparseArray<SparseArray<GroupMember>> groupMembers;

    private static GroupMemberProtocol instance;

    public static GroupMemberProtocol getInstance() {
        if (instance == null)
            instance = new GroupMemberProtocol(protocolId);
        return instance;
    }

    /**
     * Saving precedes clearing so the DAO sees the filled map; the clear empties the map object
     * getGroupMemberMap last returned.
     */
    public static void clearGroupMembers() {
        SparseArray<SparseArray<GroupMember>> groupMembers;
        groupMembers = GroupMemberProtocol.getInstance().groupMembers;
        GroupMemberDao.saveAll(groupMembers);
        if (groupMembers != null) groupMembers.clear();
    }

    /**
     * Layout: int gid, short total, unsigned byte count, then count records of int uid, byte
     * member type, int create date and UTF-8 nick. total is only logged, and a zero count leaves
     * the rest of the packet unread.
     */
    @Override
    public void parseResponse(ReceiveBuffer receiveBuffer) {
        // 下发群聊id
        int gId = receiveBuffer.getInt();
        // 群成员总数
        int total = receiveBuffer.getShort();
        // 分包中包含的群成员数量
        int count = receiveBuffer.getByte() & 0xFF;

        // count为0时没有群成员需要解析
        if (count != 0) {
            // count is read as an unsigned byte, so a raw 0x80 reads as 128.
            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo("HomeActivity", "下发群聊 " + String.format(Locale.getDefault(), "gId=%d & total=%d  & count=", gId, total));
            // Database members are loaded on every non-empty packet as the fallback for uids not
            // yet in memory.
            SparseArray<GroupMember> dbGroupMembers = GroupMemberDao.getMemberMap(gId);
            groupMembers = CommonData.getInstance().getGroupMemberMap();
            // Packets add to an existing map: if a first packet carries 3 new uids and a second 2
            // others, the group holds 5.
            SparseArray<GroupMember> cGroupMember = groupMembers.get(gId);
            if (cGroupMember == null)
                cGroupMember = new SparseArray<>();
            for (int i = 0; i < count; i++) {
                int uId = receiveBuffer.getInt();
                byte memberType = receiveBuffer.getByte();
                int createDate = receiveBuffer.getInt();
                String nick = receiveBuffer.getUtf8String();
                // key格式：群聊的gid&uid
                String mid = String.format(Locale.getDefault(), "%d&%d", gId, uId);

                // Lookup order is the in-memory map, then the database, then a new member.
                GroupMember groupMember = cGroupMember.get(uId);
                if (groupMember == null) {
                    groupMember = dbGroupMembers.get(uId);
                }
                if (groupMember == null) {
                    groupMember = new GroupMember();
                }
                groupMember.key = (mid);
                groupMember.gid = (gId);
                groupMember.uid = (uId);
                groupMember.nick = (nick); // 昵称
                groupMember.createtime = (createDate);
                groupMember.member_type = (memberType);
                groupMember.stamp = (String.valueOf(AppConstants.stateZeroAlt));
                cGroupMember.put(uId, groupMember);
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("HomeActivity", "下发群聊 gid = " + gId + " uId = " + uId + " memberType = " + memberType);
                }
            }
            // Put back because the per-group map may have been created above.
            groupMembers.put(gId, cGroupMember);
            if (AppLogger.isDebugEnabled()) {
                long buf = (System.currentTimeMillis() - NodeServer.lastConnectTime);
                AppLogger.logDebug("HomeActivity", "NsLogin2GroupInfoProtocol 下发群成员下结构 gId " + gId + " 人数: " + cGroupMember.size() + " 总共：" + total + "　耗时 ：" + buf);
                NodeServer.lastConnectTime = System.currentTimeMillis();
                PerfStats.getInstance().record(3, buf);
            }
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer sendBuffer) {
        return false;
    }

}
