package com.zallarix.ccplayer.servicemodules.session.models;

public class ColumnInfo implements java.io.Serializable {
}
