/*
 * Sends a group id, member id and nickname as protocol 0x478, and posts the reply's group id,
 * member id and result byte as an event. send stores the three values in the shared instance.
 * fillBuffer writes them as int, int and UTF-8 string.
 */
package com.zallarix.ccplayer.socket.group;

import com.zallarix.ccplayer.servicemodules.session.dto.BaseEvent;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;

import de.greenrobot.event.EventBus;

/**
 * 协议号 0x478
 */
public class GroupSettingProtocol extends Protocol {
    private static GroupSettingProtocol instance;

    /**
     * Public and left set after send, so callers can read the ids of the last request.
     */
    public  int groupId;
    public  int memberId;
    private String nick;

    private GroupSettingProtocol(int protocolId) {
        super(protocolId);
    }

    public static GroupSettingProtocol getInstance() {
        if (instance == null) {
            instance = new GroupSettingProtocol(0x478);
        }
        return instance;
    }

    public void send(int groupId, int memberId, String nickname) {
        this.groupId = groupId;
        this.memberId = memberId;
        this.nick = nickname;
        send();
    }

    @Override
    public void parseResponse(ReceiveBuffer receive) {
        int gid = receive.getInt();
        int nId = receive.getInt();
        byte flag = receive.getByte();
        EventBus.getDefault().post(BaseEvent.create(gid, nId, flag));
    }

    @Override
    public boolean fillBuffer(SendBuffer sender) {
        sender.putInt(groupId);
        sender.putInt(memberId);
        sender.putUtf8String(nick);
        return true;
    }

}
