/*
 * Fetches friend-request records and turns each pushed record into a FriendNew stored in the cache
 * and the record DAO. requestNewFriends sets fetchType to 1 and sends; fillBuffer writes that
 * single byte. parseResponse skips any packet whose status byte is non-zero; otherwise it decodes
 * the record, derives its result state from the record type and the current friend list, upserts
 * the sender as a User, saves the entry, recounts unread requests into the account and posts the
 * FriendNew on EventBus.
 */
package com.zallarix.ccplayer.socket.protocol.friend;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewRecordDao;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

/**
 * 新的好友请求协议
 */
public class FriendNewProtocol extends Protocol {
    public static int protocolId = 0x45C;
    private static FriendNewProtocol instance;
    private byte fetchType;

    private FriendNewProtocol(int protocolId) {
        super(protocolId);
    }

    public static FriendNewProtocol getInstance() {
        if (instance == null) {
            instance = new FriendNewProtocol(protocolId);
        }
        return instance;
    }

    /**
     * 处理服务器推送的新好友请求
     */
    @Override
    public void parseResponse(ReceiveBuffer buffer) {

        // A non-zero status byte means nothing else is read and no event is posted.
        byte isOk = buffer.getByte();
        if (isOk == 0) {
            FriendNew friendNew = new FriendNew();
            friendNew.type = buffer.getByte();
            friendNew.uid = buffer.getInt();
            friendNew.nick = buffer.getUtf8String();
            friendNew.iconfile = buffer.getUtf8String();
            friendNew.info = buffer.getUtf8String();
            friendNew.updateTime = buffer.getInt();
            // vip is the last field; catching the exception lets packets without it still be
            // processed, with vip left at its default.
            try {
                friendNew.vip = buffer.getByte();
            } catch (Exception e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(FriendNewProtocol.class.getSimpleName(), (Object) e);
                }
            }
            //初始化
            friendNew.read = FriendNew.ResultType.NO.getValue();
            // Every incoming record starts unread, for both the summary and the detail flag.
            friendNew.read_detail = FriendNew.ResultType.DETAIL_NO.getValue();
            //说明：接受和拒绝添加好友的请求是一样的处理，唯一不同的只是发送接受时就将请求状态修改为添加了而已
            if (friendNew.type == 0) {
                //别人请求添加好友时
                friendNew.result = FriendNew.ResultType.OPERATE_ADD_UN.getValue();
            } else {
                //别人请求添加好友的回应
                friendNew.result = FriendNew.ResultType.OPERATE_UN.getValue();
            }
            //新的好友请求都是从服务器端获取的
            friendNew.owner = FriendNew.ResultType.OWNER_1.getValue();
            // An existing user row is reused so its other fields survive; only uid, avatar and
            // nickname are overwritten here.
            User user = UserDao.findByUid(friendNew.uid);
            if (user == null) {
                user = new User();
            }
            user.setUid(friendNew.uid);
            user.setAvatar(friendNew.iconfile);
            user.setNickname(friendNew.nick);
            // Friendship is checked before type, so a type-2 record from a uid already in the
            // good-friend map ends as OPERATE_ADD and skips the lookup below.
            boolean isFriend = CommonData.getInstance().getGoodFriendMap() != null && CommonData.getInstance().getGoodFriendMap().get(friendNew.uid) != null;
            if (isFriend) {
                //如果是好友了
                friendNew.result = FriendNew.ResultType.OPERATE_ADD.getValue();
            }
            else if (friendNew.type == 2) {
                //若为自己发起的请求，则说明就是已经通过的好友验证
                FriendNew frie = CommonData.getInstance().getNewFriend(friendNew.uid);
                // For type 2 an existing record's result is carried over; with no prior record it
                // is marked OPERATE_VALI.
                if (frie == null) {
                    friendNew.result = FriendNew.ResultType.OPERATE_VALI.getValue();

                } else {
                    friendNew.result = frie.result;
                }
            }
            UserDao.insert(user);
            CommonData.getInstance().getUsers().put(user.getUid(), user);
            // The info replacement for type 0 happens after this save and before the record insert
            // below.
            CommonData.getInstance().saveFriend(friendNew);
            //接受添加的时候info的信息为“添加好友”
            if (friendNew.type == 0) {
                friendNew.info = AppInfoUtil.getString(R.string.request_to_be_your_friend);
            }

            FriendNewRecordDao.insert(friendNew);

            // The unread count is taken after the save above, so it already includes this record.
            int count = CommonData.getInstance().countFriendByType(FriendNew.ResultType.NO);
            AppContext.getInstance().getAccount().setUnReadNewFriendNum(count);
            EventBus.getDefault().post(friendNew);
        }

    }

    @Override
    public boolean fillBuffer(SendBuffer sendBuffer) {
        sendBuffer.putByte(fetchType);
        return true;
    }

    /**
     * 获取最新的好友请求
     */
    public void requestNewFriends() {
        // 1 is the only fetch type this class ever sends.
        fetchType = 1;
        send();
    }
}
