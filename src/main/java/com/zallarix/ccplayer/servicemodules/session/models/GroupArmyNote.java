/*
 * A group notice with read state and counts of total and unread notices. isMaster checks whether
 * the current account is the master of the notice's group.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;

public class GroupArmyNote {
    public int note_id;
    public int create_time;
    public String notice;
    public int uid;
    public int gid;
    public int read;// 用于标记是否已阅读
    public String other;
    public int total;//用于存储通知的总数目
    public int unread;//用于存储通知的未读数目

    public GroupArmyNote() {

    }

    /**
     * read, other, total and unread stay 0 or null and must be set separately.
     */
    public GroupArmyNote(int note_id, int create_time, String notice, int uid, int gid) {

        this.note_id = note_id;
        this.create_time = create_time;
        this.notice = notice;
        this.uid = uid;
        this.gid = gid;
    }

    /**
     * Looks up the cached member for this gid and the logged-in uid. It returns false when no
     * member is cached, not only when the member is not the master.
     */
    public boolean isMaster() {
        GroupMember member = CommonData.getInstance().getGroupMember(gid, AppContext.getInstance().getAccount().getUid());
        return member != null
                && member.member_type == GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype();
    }
}
