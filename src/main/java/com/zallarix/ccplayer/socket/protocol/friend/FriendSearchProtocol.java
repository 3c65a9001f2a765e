/*
 * Sends a friend search by keyword and posts the parsed results. search stores the keyword and
 * calls send(), and fillBuffer writes the request type followed by the keyword. A reply is parsed
 * only when its leading int equals that request type. Its UTF-8 JSON content is converted by
 * FriendApply into a list of search items and posted as a SearchItemBase.
 */
package com.zallarix.ccplayer.socket.protocol.friend;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.dto.SearchItemBase;
import com.zallarix.ccplayer.servicemodules.session.models.FriendApply;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FriendSearchProtocol extends Protocol {
    private String keyword; // 输入关键字
    public static int protocolId = 1105; // 好友查询

    /**
     * Only ever holds 0 in this class, so every request is sent with type 0 and only replies
     * tagged 0 are accepted.
     */
    private int requestType = 0; // 好友查询

    private static FriendSearchProtocol instance;
    public static FriendSearchProtocol getInstance(){
        if (instance == null){
            instance = new FriendSearchProtocol(protocolId);
        }
        return instance;
    }

    private FriendSearchProtocol(int cmdId){
        super(cmdId);
    }

    /*
    * 查询好友
    * @param keyword
     */
    public void search(String keyword){
        this.keyword = keyword;
        send();
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {

        int req_type = buffer.getInt();

        // A reply of any other type is ignored, and its remaining bytes are left unread.
        if (requestType ==req_type){
            String content =  buffer.getUtf8String();
            ArrayList<ISearchItemModel> list = FriendApply.toFriendList(content);
            EventBus.getDefault().post(SearchItemBase.of(list));
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "NsFriendSearchProtocol onSend key = " + this.keyword);
        }

        buffer.putInt(this.requestType);
        buffer.putUtf8String(this.keyword);
        return true;
    }
}
