package com.zallarix.ccplayer.servicemodules.session.models;

import java.io.Serializable;

/**
 * A friend group (the account's own grouping of its friends), as the friends sync sends it and the
 * friendgroup table keeps it.
 */
public class DbFriendGroup implements Serializable {
    private static final long serialVersionUID = 3390437203153520474L;

    public int gid;
    public String name;
    public int type;

    public DbFriendGroup() {
    }

    public DbFriendGroup(int gid, String name, int type) {
        this.gid = gid;
        this.name = name;
        this.type = type;
    }
}
