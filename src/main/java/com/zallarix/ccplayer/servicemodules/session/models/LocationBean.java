package com.zallarix.ccplayer.servicemodules.session.models;

public class LocationBean implements java.io.Serializable {
}
