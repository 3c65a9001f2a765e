package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;

import java.io.Serializable;

/**
 * A contact of the phone book and, once the server matched its number, the player behind it.
 * status 0 not a friend, 1 already a friend, 2 already asked; addType 1 once a request was sent.
 */
public class PhoneContact implements Serializable {
    private static final long serialVersionUID = 6124311085740356321L;

    public String phoneNum;
    public String name;
    public int uid;
    public String nick;
    public PicUrl avatar;
    public String alpha = "#";
    public int status;
    public int addType;
}
