/*
 * Bundles the values for replying to a floor: reply text, action type, id, the target reply and
 * its index in its list.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

/**
 * 回复该楼层的参数
 *
 */
public class FloorReplyParam {
    public String hit;      // 回复文段
    public int action;      // 回复类型
    public int pId;         // 各自的Id
    public PostReply mHandlePostReply; // 各自的楼层数据模型
    public int handlePosition; // 在所在集合中下标位置

    public FloorReplyParam(String hit, int action, int pId, PostReply handlePostReply, int handlePosition) {
        this.hit = hit;
        this.action = action;
        this.pId = pId;
        this.mHandlePostReply = handlePostReply;
        this.handlePosition = handlePosition;
    }
}
