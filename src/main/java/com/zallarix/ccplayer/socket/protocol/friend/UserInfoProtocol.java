/*
 * Requests one user's profile by uid and stores the reply. requestUserInfo records the uid for
 * fillBuffer, which sends it as a single int. parseResponse reads the whole profile record and
 * merges six of its fields into the user held by UserDao, or into a new User if none exists. It
 * then writes the user back and posts a UserBox.
 */
package com.zallarix.ccplayer.socket.protocol.friend;

import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.UserBox;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

public class UserInfoProtocol extends Protocol {
    private int uid;
    public  static  int protocolId = 1184; // 用户详情
    private static  UserInfoProtocol instance;


    private UserInfoProtocol(int cmdId) {
        super(cmdId);
    }

    public static UserInfoProtocol getInstance() {
        if (instance == null) {
            instance = new UserInfoProtocol(protocolId);
        }
        return instance;
    }

    /**
     * Asks for the details of the user uid; parseResponse caches the reply.
     */
    public void requestUserInfo(int uid) {
        this.uid = uid;
        send();
    }

    @Override
    public void parseResponse(ReceiveBuffer wb) {
        // Every field is read in wire order to advance the buffer. areainfo, imid, vip,
        // createtime, cityid, province, country, labels and balance are read but not kept.
        int uid = wb.getInt();
        String wjacct = wb.getGbkString();
        String areainfo = wb.getGbkString();
        String nickname = wb.getUtf8String();
        String imid = wb.getUtf8String();
        String manifesto = wb.getUtf8String();
        int vip = wb.getShort();
        String headimage = wb.getGbkString();
        byte sex = wb.getByte();
        int createtime = wb.getInt();
        byte cityid = wb.getByte();
        byte province = wb.getByte();
        byte country = wb.getByte();
        byte labels = wb.getByte();
        int balance = wb.getInt();

        // Loading the stored user first preserves its other fields. Only the six fields set below
        // are replaced before insert writes the user back.
        User user = UserDao.findByUid(uid);
        if (null == user) {
            user = new User();
        }

        user.setAvatar(headimage);
        user.setUid(uid);
        user.setNickname(nickname);
        user.setSex(sex);
        user.setWjacct(wjacct);
        user.setManifesto(manifesto);

        UserDao.insert(user);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("查询用户详情", user.toString());
        }
        EventBus.getDefault().post(UserBox.of(user));


    }

    @Override
    public boolean fillBuffer(SendBuffer sb) {
        sb.putInt(this.uid);
        return true;
    }
}
