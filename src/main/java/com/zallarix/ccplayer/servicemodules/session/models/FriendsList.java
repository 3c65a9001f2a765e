/*
 * Wraps a list of GoodFriend entries. The class never assigns the field, so getFriends returns
 * null unless it is set from outside.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import java.io.Serializable;
import java.util.List;

public class FriendsList implements Serializable {

    private static final long serialVersionUID = -5150385689014015049L;
    private List<GoodFriend> friends;

    public List<GoodFriend> getFriends() {
        return friends;
    }

}
