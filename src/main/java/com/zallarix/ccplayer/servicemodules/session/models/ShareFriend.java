package com.zallarix.ccplayer.servicemodules.session.models;

public class ShareFriend implements java.io.Serializable {
}
