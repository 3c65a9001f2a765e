/*
 * Sends friend-management commands over the socket and applies the server's replies to the local
 * caches. Each public setter (acceptFriend, setRemark, setDisturb, setTop) stores an operation
 * code and its arguments in the singleton's fields and calls send(). fillBuffer then writes the
 * operation byte followed by only the fields that code uses. parseResponse reads a type byte and,
 * for types 0, 4, 8 and 9, reads a uid and a result, updates CommonData (and, for 8, the session
 * store) and, for 0 and 4, posts an event on EventBus. Because every caller shares one instance,
 * the fields describe only the most recent call.
 */
package com.zallarix.ccplayer.socket.protocol.friend;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.session.dto.RangeBounds;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionFragment;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 好友管理协议
 */
public class FriendManageProtocol extends Protocol {
    public static int protocolId = 0x454;
    /**
     * Lazily created single instance shared by all callers, so each setter overwrites the request
     * state left by the previous one.
     */
    private static FriendManageProtocol instance;
    // 操作类型 0 : 通过好友申请 、4 : 设置好友备注 、8 : 设置好友禁止免打扰、9 : 好友置顶
    private byte operation;
    /**
     * 好友的uid，当operation ：0 : 通过好友申请时才有效
     */
    private int targetUid;
    /**
     * 好友的uid，当operation ：4 : 设置好友备注时才有效 。
     */
    private int remarkUid;
    /**
     * 好友备注名，当operation ：4 : 设置好友备注时才有效
     */
    private String remark;
    /**
     * 当operation = 8 时的uid
     */
    private int disturbUid;
    /**
     * 当operation为8时，0 : 关闭好友消息通知、8 : 开启好友消息通知
     */
    private byte disturbFlag;
    /**
     * 当operation为9时，置顶的uid
     */
    private int topUid;
    /**
     * Held as an int but written as a single byte in fillBuffer, so only the low 8 bits reach the
     * wire; for example 256 would be sent as 0.
     */
    private int topFlag;
    /**
     * Set by setTop and cleared only when a type-9 reply is parsed; while it is true, further
     * setTop calls are dropped.
     */
    private boolean isTopPost = false;


    private FriendManageProtocol(int protocolId) {
        super(protocolId);
    }

    public static FriendManageProtocol getInstance() {
        if (instance == null) {
            instance = new FriendManageProtocol(protocolId);
        }
        return instance;
    }

    /**
     * 操作类型为8，设置是否打开消息提醒
     */
    public void setDisturb( int disturbUid,  byte disturbFlag) {
        // Only the operation code decides which fields fillBuffer writes, so values left by other
        // operations stay in their fields but are not sent.
        operation = 8;
        this.disturbUid = disturbUid;
        this.disturbFlag = disturbFlag;
        send();
    }

    /**
     * 操作类型为9，置顶列表
     */
    public void setTop(int topUid, int topFlag) {
        // A second call made before the previous top request's reply arrives returns here and is
        // lost, not queued.
        if (isTopPost) {
            return;
        }
        isTopPost = true;
        operation = 9;
        this.topUid = topUid;
        this.topFlag = topFlag;
        send();
    }

    /**
     * 操作类型 4 : 设置好友备注
     */
    public void setRemark( int uid,  String remark) {
        operation = 4;
        remarkUid = uid;
        this.remark = remark;
        send();
    }

    /**
     * 操作类型通过好友的好友申请
     */
    public void acceptFriend(int uid) {
        operation = 0;
        targetUid = uid;
        send();
    }

    /**
     * 处理好友管理操作的响应
     */
    @Override
    public void parseResponse(ReceiveBuffer receiveBuffer) {
        // The type byte mirrors the operation code that was sent; types 1 to 3 and any unlisted
        // value read nothing further and post nothing.
        byte type = receiveBuffer.getByte();
        RangeBounds rb;
        CodedMessage codedMessage;
        switch (type) {
            case 0:
                int uid = receiveBuffer.getInt();
                byte result = receiveBuffer.getByte();
                // Results 0 and 2 both count as accepted and remove the uid from the request data;
                // 2 additionally puts the friend into group 2.
                if (result == 0 || result == 2) {// 0 : 回应成功 1 : 回应失败 2 : 回应成功并开启动态权限
                    //如果同意了请求加好友，从请求表中清除改记录
                    CommonData.getInstance().removeFriend(uid);
                    if (result == 2) {
                        CommonData.getInstance().setFriendGroup(uid, 2);
                    }
                }

                // The pending request record is looked up for every result, but it is only
                // rewritten when the request was accepted.
                FriendNew dao = CommonData.getInstance().getNewFriend(uid);
                if (dao != null) {
                    // 同意请求后，将该记录标记为已读并保存
                    if ((result == 0 || 2 == result)) {
                        dao.read = FriendNew.ResultType.YES.getValue();
                        dao.read_detail = FriendNew.ResultType.DETAIL_YES.getValue();
                        dao.result = FriendNew.ResultType.OPERATE_ADD_UN.getValue();
                        CommonData.getInstance().saveFriend(dao);
                    }
                }

                // Posted for every result, including failure 1, so listeners learn the outcome
                // either way.
                rb = RangeBounds.of(uid, result);
                EventBus.getDefault().post(rb);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                // uid and result were declared under case 0; a switch body is one scope in Java,
                // so here they are only reassigned.
                uid = receiveBuffer.getInt();
                result = receiveBuffer.getByte();
                // The remark string is always read; it becomes the friend's display name only when
                // result is 0, but the CodedMessage carries it in both cases.
                String msg = receiveBuffer.getUtf8String();

                if (result == 0) {// 0 : 操作成功 1: 操作失败（检测策略）
                    CommonData.getInstance().setFriendName(uid, msg);
                }
                codedMessage = CodedMessage.of(result, uid, msg);
                EventBus.getDefault().post(codedMessage);
                break;
            case 8:
                uid = receiveBuffer.getInt();
                result = receiveBuffer.getByte();
                byte flag = receiveBuffer.getByte();
                //修改好友信息
                if (result == 0) {
                    // On success the flag goes to the friend cache, the session DAO and the
                    // session fragment in that order; a failed result changes nothing and posts no
                    // event.
                    CommonData.getInstance().updateFriendStatus(uid, flag);
                    SessionDao.updateDisturb(uid, flag);
                    SessionFragment.postDisturbChange(flag, uid);
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", "NsFriendManageProtocol : uid " + uid + " disturb : " + SessionDao.getDisturb(uid));
                    }
                }
                break;
            case 9:
                // Cleared before the reply is read, so setTop is unblocked even when the server
                // reports failure.
                isTopPost = false;
                uid = receiveBuffer.getInt();
                result = receiveBuffer.getByte();
                // The reply carries the top value as a 4-byte int, while the request sent the flag
                // as one byte.
                int top = receiveBuffer.getInt();

                //修改好友信息
                if (result == 0) {
                    // The value stored is the top returned by the server, not the topFlag that was
                    // requested.
                    CommonData.getInstance().setTopAndSync(1, uid, top, false);
                }
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", "setTop uid: " + uid +" success : " + result + " top : " + top);
                }

                break;
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer sendBuffer) {
        // The operation byte always goes first; for types 1 to 3 and unlisted codes it is the
        // whole payload.
        sendBuffer.putByte(operation);
        switch (operation) {
            case 0:
                sendBuffer.putInt(targetUid);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                sendBuffer.putInt(remarkUid);
                sendBuffer.putUtf8String(remark);
                break;

            case 8:
                sendBuffer.putInt(disturbUid);
                sendBuffer.putByte(disturbFlag);
                break;
            case 9:
                sendBuffer.putInt(topUid);
                sendBuffer.putByte((byte) topFlag);
                break;
        }
        // Always reports the buffer as filled, whatever the operation code.
        return true;
    }

}
