package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;

/**
 * A recent chat offered as a share or forward target: a user (src_type 1) or group (2) by uid.
 */
public class ShareFriend {
    public int uid;
    public String nick;
    public String avatar;
    public int vip;
    public int src_type;

    private PicUrl picUrl;

    public PicUrl initPicUrl(String url) {
        if (picUrl == null) {
            picUrl = new PicUrl(url);
        }
        return picUrl;
    }
}
