/*
 * Sends add-friend requests and replies, and relays the server's results as events. Each of the
 * three senders sets requestType and the target fields, then sends; fillBuffer writes the type
 * byte, the uid and the group id, then either the sourceType byte for type 0 or verifyMsg for
 * types 1 and 2. parseResponse reads a type byte, a uid and a result, and posts a different event
 * class for each type; the type-0 event also carries targetUid and activityRef as they stand when
 * the reply is parsed.
 */
package com.zallarix.ccplayer.socket.protocol.friend;

import android.app.Activity;

import com.zallarix.ccplayer.servicemodules.session.dto.ActivityRefWithRange;
import com.zallarix.ccplayer.servicemodules.session.dto.FixedRange;
import com.zallarix.ccplayer.servicemodules.session.dto.IntRange;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 请求协议，添加好友 .
 */
public class FriendRequestProtocol extends Protocol {
    public static int protocolId = 0x452;
    private static FriendRequestProtocol instance;
    /**
     * requestType 好友请求类型（0:申请添加好友, 2:发出的添加好友申请, 1:回复对方的添加好友申请）
     */
    private byte requestType;
    /**
     * 好友的uid
     */
    private int targetUid;
    /**
     * 操作类型 0:直接添加（有验证权限不能直接添加） 1：只显示并不发送，2：显示带发送，验证信息为空时服务器取默认值
     */
    private byte sourceType;
    /**
     * 验证消息
     */
    private String verifyMsg;
    /**
     * 分组id
     */
    private int groupId;
    /**
     * activity引用
     */
    private WeakReference<Activity> activityRef;


    /**
     * Unlike the other accessors the constructor is public, so instances with their own request
     * state can exist beside the getInstance singleton.
     */
    public FriendRequestProtocol(int protocolId) {
        super(protocolId);
    }

    public static FriendRequestProtocol getInstance() {
        if (instance == null) {
            instance = new FriendRequestProtocol(protocolId);
        }
        return instance;
    }

    /**
     * 发送 sourceOperation = 0的验证权限好友申请
     */
    public void sendRequestFromActivity(int uid, int gid, Activity activity) {
        requestType = 0;
        targetUid = uid;
        // A weak reference keeps the singleton from holding the activity alive; get() can return
        // null by the time the reply arrives.
        activityRef = new WeakReference<Activity>(activity);
        groupId = gid;
        sourceType = 0;
        send();
    }

    /**
     * 发送 requestType = 2带验证消息的参数
     */
    public void sendRequestWithMsg(int uid, int gid, String text) {
        // Neither activityRef nor sourceType is touched here; they keep earlier values, but type 2
        // does not write sourceType.
        requestType = 2;
        targetUid = uid;
        groupId = gid;
        verifyMsg = text;
        send();
    }

    /**
     * 发送 requestType = 1回复
     */
    public void sendReplyWithMsg(int uid, int gid, String text) {
        // Type 1 needs no activity either; activityRef still points at whatever the last
        // sendRequestFromActivity call stored.
        requestType = 1;
        targetUid = uid;
        groupId = gid;
        verifyMsg = text;
        send();
    }

    /**
     * 处理服务端发来的请求结果
     */
    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        byte type = buffer.getByte();
        switch (type) {
            case 0:
                int uid = buffer.getInt();
                byte result = buffer.getByte();
                // targetUid and activityRef are read at parse time, so they reflect the most
                // recent send, not necessarily the request this reply answers.
                ActivityRefWithRange rb = ActivityRefWithRange.of(uid, result, targetUid, activityRef);
                EventBus.getDefault().post(rb);
                break;
            case 1:
                uid = buffer.getInt();
                result = buffer.getByte();
                // Type 1 replies post only uid and result, with no activity attached.
                IntRange intRange = IntRange.of(uid, result);
                EventBus.getDefault().post(intRange);
                break;
            case 2:
                uid = buffer.getInt();
                result = buffer.getByte();
                FixedRange f = FixedRange.ofRange(uid, result);
                EventBus.getDefault().post(f);
                break;
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("好友管理~"+"发送", "========发送好友请求=======================================");
        }
        // The request type byte always goes first and selects the layout that follows.
        buffer.putByte(requestType);
        switch (requestType) {
            case 0:
                buffer.putInt(targetUid);
                buffer.putInt(groupId);
                buffer.putByte(sourceType);
                break;
            // Types 1 and 2 write the same layout; only the leading type byte tells them apart.
            case 1:
                buffer.putInt(targetUid);
                buffer.putInt(groupId);
                buffer.putUtf8String(verifyMsg);
                break;
            case 2:
                buffer.putInt(targetUid);
                buffer.putInt(groupId);
                buffer.putUtf8String(verifyMsg);
                break;
        }
        // Returns true even for a type outside 0 to 2, when only the type byte is written.
        return true;
    }

}
