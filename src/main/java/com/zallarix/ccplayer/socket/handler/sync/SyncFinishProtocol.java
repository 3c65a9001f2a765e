/*
 * Handles the end-of-sync notice: after initNum on the account and clearWhispers, it runs the
 * clear methods of FriendsProtocol, GroupProtocol, FriendInfoProtocol and GroupMemberProtocol in
 * that order, the last two saving their maps before emptying them. It then resets CommonData,
 * requests server time, sends the push token and posts a BlankRecord event. With debug logging on,
 * each step's duration is logged and recorded in PerfStats.
 */
package com.zallarix.ccplayer.socket.handler.sync;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.dto.BlankRecord;
import com.zallarix.ccplayer.socket.core.NodeServer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.protocol.PushTokenProtocol;
import com.zallarix.ccplayer.socket.protocol2.ServerTimeProtocol;
import com.zallarix.ccplayer.socket.protocol.handlers.FriendsProtocol;
import com.zallarix.ccplayer.socket.protocol.handlers.GroupProtocol;
import com.zallarix.util.AppLogger;
import com.zallarix.util.stats.PerfStats;

import de.greenrobot.event.EventBus;

public class SyncFinishProtocol extends Protocol {

    private SyncFinishProtocol(int protocolId) {
        super(protocolId);
    }

    public static int protocolId = 0x260;

    private static SyncFinishProtocol instance;

    public static SyncFinishProtocol getInstance() {
        if (instance == null)
            instance = new SyncFinishProtocol(protocolId);
        return instance;
    }

    @Override
    public void parseResponse(ReceiveBuffer receiveBuffer) {
        if (AppLogger.isDebugEnabled()) {
            // buf is the whole connection time since connectStartTime; the logged stage time is
            // measured from lastConnectTime instead.
            long buf = (System.currentTimeMillis() - NodeServer.connectStartTime);
            AppLogger.logInfo("HomeActivity", "结束协议 第二阶段结束 耗时 ： " + (System.currentTimeMillis() - NodeServer.lastConnectTime) + " 总耗时: " + buf);
            NodeServer.lastConnectTime = System.currentTimeMillis();
            PerfStats.getInstance().record(6, buf);
        }

        // initNum is skipped when no account is loaded.
        if (AppContext.getInstance().getAccount() != null) AppContext.getInstance().getAccount().initNum();
        CommonData.getInstance().clearWhispers();

        // start is taken before the first clear step; it times that step and the total at the end.
        long start = System.currentTimeMillis();
        FriendsProtocol.clearCache();
        if (AppLogger.isDebugEnabled()) {
            long buf = (System.currentTimeMillis() - start);
            AppLogger.logInfo("HomeActivity", "结束协议 第二阶段结束 保存好友数据到数据库的耗时 ： " + buf + " 用户数：" + CommonData.getInstance().getUsers().size());
            NodeServer.lastConnectTime = System.currentTimeMillis();
            PerfStats.getInstance().record(11, buf);
        }
        // From here each debug block measures from lastConnectTime and then resets it, so keys 12
        // to 15 each record only their own step.
        GroupProtocol.clearGroups();
        if (AppLogger.isDebugEnabled()) {
            long buf = (System.currentTimeMillis() - NodeServer.lastConnectTime);
            AppLogger.logInfo("HomeActivity", "结束协议 第二阶段结束 保存群数据到数据库的耗时 ： " + buf + " 用户数：" + CommonData.getInstance().getUsers().size());
            NodeServer.lastConnectTime = System.currentTimeMillis();
            PerfStats.getInstance().record(12, buf);
        }
        // Saves and clears the user and good-friend maps that FriendInfoProtocol merged into.
        FriendInfoProtocol.clearCaches();
        if (AppLogger.isDebugEnabled()) {
            long buf = (System.currentTimeMillis() - NodeServer.lastConnectTime);
            AppLogger.logInfo("HomeActivity", "结束协议 第二阶段结束 保存user数据到数据库的耗时 ： " + buf + " 用户数：" + CommonData.getInstance().getUsers().size());
            NodeServer.lastConnectTime = System.currentTimeMillis();
            PerfStats.getInstance().record(13, buf);
        }
        // Saves and clears the group-member map GroupMemberProtocol filled.
        GroupMemberProtocol.clearGroupMembers();
        if (AppLogger.isDebugEnabled()) {
            long buf = (System.currentTimeMillis() - NodeServer.lastConnectTime);
            AppLogger.logInfo("HomeActivity", "结束协议 第二阶段结束 保存群成员数据到数据库的耗时 ： " + buf + " 用户数：" + CommonData.getInstance().getUsers().size());
            NodeServer.lastConnectTime = System.currentTimeMillis();
            PerfStats.getInstance().record(14, buf);
        }
        // Runs only after all four clear steps have been called.
        CommonData.getInstance().resetAll();
        if (AppLogger.isDebugEnabled()) {
            long buf = (System.currentTimeMillis() - NodeServer.lastConnectTime);
            AppLogger.logInfo("HomeActivity", "结束协议 第二阶段结束 保存群成员数据到数据库的耗时 ： " + buf + " 用户数：" + CommonData.getInstance().getUsers().size());
            NodeServer.lastConnectTime = System.currentTimeMillis();
            PerfStats.getInstance().record(15, buf);
        }

        if (AppLogger.isDebugEnabled()) {
            // Key 5 gets the whole stretch from start, covering every clear step plus resetAll.
            long buf = (System.currentTimeMillis() - start);
            AppLogger.logInfo("HomeActivity", "结束协议 第二阶段结束 保存数据到数据库的耗时 ： " + buf + " 总耗时: " + (System.currentTimeMillis() - NodeServer.connectStartTime) + " 用户数：" + CommonData.getInstance().getUsers().size());
            NodeServer.lastConnectTime = System.currentTimeMillis();
            PerfStats.getInstance().record(5, buf);
        }

        // The follow-up requests go out only after the caches are handled; the BlankRecord event
        // is posted last on the default EventBus.
        ServerTimeProtocol.getInstance().send();
        PushTokenProtocol.getInstance().send();
        EventBus.getDefault().post(BlankRecord.create());
    }

    @Override
    public boolean fillBuffer(SendBuffer sendBuffer) {
        // false: this protocol is only received.
        return false;
    }

}
