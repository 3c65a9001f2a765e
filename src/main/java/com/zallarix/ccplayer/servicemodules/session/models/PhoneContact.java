package com.zallarix.ccplayer.servicemodules.session.models;

public class PhoneContact implements java.io.Serializable {
}
