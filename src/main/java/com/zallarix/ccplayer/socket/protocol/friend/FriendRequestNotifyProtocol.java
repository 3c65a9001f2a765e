/*
 * Handles a receive-only server notice that a user has been added as a friend. parseResponse
 * decodes the profile fields in wire order, saves them as a GoodFriend in CommonData, upserts the
 * matching User in UserDao and the users cache, then posts an IntPairHead of uid and type.
 * fillBuffer writes nothing and returns false.
 */
package com.zallarix.ccplayer.socket.protocol.friend;

import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.IntPairHead;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * 接收请求协议，接收好友添加 .
 */
public class FriendRequestNotifyProtocol extends Protocol {
    public static int protocolId = 0x453;
    private static FriendRequestNotifyProtocol instance;

    private FriendRequestNotifyProtocol(int protocolId) {
        super(protocolId);
    }

    public static FriendRequestNotifyProtocol getInstance() {
        if (instance == null) {
            instance = new FriendRequestNotifyProtocol(protocolId);
        }
        return instance;
    }

    /**
     * 处理添加好友
     */
    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "NsFriendRequestNotifyProtocol onRespond");
        }
        int uid = buffer.getInt();
        byte type = buffer.getByte();
        String appId = buffer.getUtf8String();
        // The value is discarded, but it must still be read so the fields after it line up.
        buffer.getUtf8String();// 跳过
        String nickname = buffer.getUtf8String();
        String manifesto = buffer.getUtf8String();
        int gid = buffer.getInt();
        byte gtype = buffer.getByte();
        // Read only to move past two bytes; dropping this read would shift the portrait and vip
        // fields.
        buffer.getShort();// 无视
        String portrait = buffer.getUtf8String();// 头像
        // Stays 0 when the trailing vip byte is missing and reading it throws.
        byte vip = 0;
        try {
            vip = buffer.getByte();
        } catch (Exception ignored) {
        }
        GoodFriend bean = new GoodFriend();
        bean.setUid(uid);
        bean.setNickname(nickname);
        bean.setAvatar(portrait);
        bean.setManifesto(manifesto);
        bean.setGid(gid);
        bean.setType(gtype);
        // The gid and gtype from the packet set the new friend's group and type.
        CommonData.getInstance().saveGoodFriend(bean);
        // An existing user row is reused so fields not set below keep their stored values.
        User user = UserDao.findByUid(uid);
        if (user == null) {
            user = new User();
        }
        user.setNumber(appId);
        user.setUid(uid);
        user.setNickname(nickname);
        user.setAvatar(portrait);
        user.setManifesto(bean.getManifesto());
        user.setVip(vip);
        UserDao.insert(user);
        CommonData.getInstance().getUsers().put(user.getUid(), user);
        // Only uid and the request type byte go to listeners; the profile is reached through the
        // caches updated above.
        EventBus.getDefault().post(IntPairHead.of(uid, type));
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        // Returns false with nothing written.
        return false;
    }

}
