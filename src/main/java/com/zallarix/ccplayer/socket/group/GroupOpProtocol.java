/*
 * Creates and disbands groups over protocol 0x472, with a sub-operation byte at the head of both
 * request and reply. send(op, params) sets the sub-op and a parameter map, and
 * sendDisband(keepMode) sets sub-op 1 with a mode; fillBuffer then writes the body that matches
 * subOp. parseResponse branches on the reply's own sub-op. For 0 it stores the new group with the
 * current user as master member and posts GroupSlot. For 1 it removes the group or leaves a local
 * notice, then posts RectBounds. keepMode must still hold the sent value when the reply arrives;
 * reset sets it back to 0.
 */
package com.zallarix.ccplayer.socket.group;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupSlot;
import com.zallarix.ccplayer.servicemodules.session.dto.RectBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperRef;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.protocol2.ChatMessageProtocol;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 组管理 0x472
 */
public class GroupOpProtocol extends Protocol {
    public static int protocolId = 0x472;  // 1138
    
    private static GroupOpProtocol instance;
    
    private byte subOp;
    private ArrayMap<String,Object> params;
    
    /**
     * Starts at 0. sendDisband sets it, the disband reply reads it to choose between removing the
     * group and leaving a notice, and reset clears it.
     */
    private int keepMode;
    
    private GroupOpProtocol(int protocolId) {
        super(protocolId);
    }

    public static GroupOpProtocol getInstance() {
        if(instance == null){
            instance = new GroupOpProtocol(protocolId);
        }
        return instance;
    }
    
    /**
     * Returns the disband notice text for type 1 or 2, with the group name appended. Any other
     * type gives an empty string.
     */
    public String buildNotice(int type, String name) {
        if (type == 1) {
            return "经核实该群内容涉及违反用户使用条例规定，已解散群" + name;
        } else if (type == 2) {
            return "经核实该群内容涉及违反用户使用条例规定，已解散帮派" + name;
        }
        return "";
    }

    public void send(byte op, ArrayMap<String,Object> params){
        this.subOp = op;
        this.params = params;
        send();
    }
    
    /**
     * For a disband, fillBuffer writes only keepMode after the sub-op byte, so params is not read.
     */
    public void sendDisband(int keepMode){
        subOp = 1;
        this.keepMode = keepMode;
        if(AppLogger.isDebugEnabled()){
            AppLogger.logInfo("群管理~解散群", "send0x1=" + keepMode);
        }
        send();
    }
    
    @Override
    public void parseResponse(ReceiveBuffer receive) {
        byte subId = receive.getByte();
        if(AppLogger.isDebugEnabled()){
            AppLogger.logInfo("HomeActivity", "NsGroupOpProtocol onRespond=subId=="+subId);
        }
        Group group = null;
        switch(subId){
        case 0:
            int gid = receive.getInt();
            byte result = receive.getByte();
            
            // GroupDao.deleteGroup runs on the reply's first id before the result is checked, so
            // it also runs when creation failed.
            GroupDao.deleteGroup(gid);
            
            if (result == 0) {
                // Fields are read in wire order. The two bytes after the intro are skipped but
                // must still be consumed to keep the later reads aligned.
                int newGid = receive.getInt();
                String groupName = receive.getUtf8String();
                byte groupType = receive.getByte(); // 1普通群,2帮派
                String groupIntro = receive.getUtf8String();

                receive.getByte();
                receive.getByte();
                int groupMaxNum = receive.getShort();
                byte chat = receive.getByte();
                byte hold = receive.getByte();
                int tag = receive.getInt();
                String iconfile = receive.getUtf8String();
                
                group = new Group();
                group.owner = AppContext.getInstance().getAccount().getUid();
                group.gid = newGid;
                group.name = groupName;
                group.max_num = groupMaxNum;
                group.intro = groupIntro;
                // A new group starts with one member, the owner, who is added as master below. The
                // cached user fills nick, icon, vip and sex only when it is found.
                group.total = 1;
                group.type = groupType;
                group.hold = hold;
                group.chat = chat;
                group.tag = tag;
                group.iconfile = iconfile;
                group.stamp = String.valueOf(AppConstants.stateZeroAlt);
                CommonData.getInstance().updateGroup(group);

                GroupMember member = new GroupMember();
                int uid = AppContext.getInstance().getAccount().getUid();
                // The member key is gid and uid joined by "&"; for example, gid 501 and uid 77
                // give "501&77".
                member.key = String.format(Locale.getDefault(), "%d&%d", group.gid, uid);
                member.gid = newGid;
                member.uid = uid;
                
                User user = CommonData.getInstance().getUserById(AppContext.getInstance()
                        .getAccount()
                        .getUid());
                if (user != null) {
                    member.nick = (user.getUserName());
                    member.icon = (user.getAvatar());
                    member.vip = (user.getVip());
                    member.sex = (user.getSex());
                }
                member.member_type = GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype();
                member.stamp = String.valueOf(AppConstants.stateZeroAlt);
                CommonData.getInstance().updateGroupMember(member);
            }

            // Posted for every result; group stays null unless the result was 0.
            EventBus.getDefault().post(GroupSlot.of(gid, result, group));
            break;
        
        case 1:
            int gid2 = receive.getInt();
            result = receive.getByte();
            
            // The event carries the group's tag, or -1 when the group is not cached.
            int type = -1;
            Group tempGroup = CommonData.getInstance().getGroupOf(gid2);
            if (tempGroup != null) {
                type = tempGroup.tag;
            }
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("HomeActivity", "群管理~解散群 "+String.format(Locale.getDefault(), "gid=%d result=%d", gid2, result));
            }
            // On success the session for this gid with kind 2 is deleted. If keepMode is above 0,
            // the group is removed from the cache. Otherwise, if the group was cached, a local
            // notice whisper is built, dispatched, stored and posted, and the group's stamp is
            // marked.
            if (result == 0) {
                WhisperDao.deleteSession(gid2, 2);
                if(keepMode > 0){
                    CommonData.getInstance().removeGroup(gid2);
                }else{
                    if(tempGroup != null){
                        WhisperDao.deleteSession(gid2, 2);
                        Whisper whisper = new Whisper();
                        whisper.stime = whisper.localTime = TimeUtil.getServerSeconds();
                        whisper.message = buildNotice(tempGroup.getGroupType(), tempGroup.getGroupNameString());
                        whisper.msgType = 16;
                        whisper.sType = 2;
                        whisper.rId = gid2;
                        // The sender id depends on the group type. Types other than 1 or 2 leave
                        // sender at its default.
                        if (tempGroup.getGroupType() == 1) {
                            whisper.sender = 10002;
                        } else if (tempGroup.getGroupType() == 2) {
                            whisper.sender = 10004;
                        }
                        ChatMessageProtocol.getInstance().dispatch(whisper);
                        WhisperDao.insertWhisper(whisper);
                        tempGroup.stamp = String.valueOf(AppConstants.stateOne);
                        GroupDao.markStamp(tempGroup.gid);
                        EventBus.getDefault().post(WhisperRef.of(whisper));
                    }
                }
            }
            
            // The last value is 1 when keepMode is positive and 0 otherwise, for every result.
            EventBus.getDefault().post(RectBounds.of(gid2, result, type, keepMode>0 ? 1:0));
            break;
        }
        
    }
    
    @Override
    public boolean fillBuffer(SendBuffer sender) {
        sender.putByte(subOp);
        switch(subOp){
        case 0:
            // A create request reads temp_id, name, type and intro from params, plus gameId and
            // iconfile when type is 2. A missing Integer entry throws when it is unboxed.
            sender.putInt((Integer) params.get("temp_id"));
            sender.putUtf8String((String) params.get("name"));
            int type = (Integer) params.get("type");
            sender.putByte((byte) type);
            sender.putUtf8String((String) params.get("intro"));
            if (type == 2) {
                sender.putInt((Integer) params.get("gameId"));
                sender.putUtf8String((String) params.get("iconfile"));
            }
            break;
            
        case 1:
            sender.putInt(keepMode);
            break;
        }
        
        return true;
    }
    
    /**
     * True when keepMode is 0, as it is after construction or reset.
     */
    public boolean isKeepMode(){
        return keepMode == 0;
    }
    
    public void reset(){
        keepMode = 0;
    }
}
