package com.zallarix.ccplayer.servicemodules.session.models;

public class ShareMsg implements java.io.Serializable {
}
