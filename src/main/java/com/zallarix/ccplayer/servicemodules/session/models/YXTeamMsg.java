package com.zallarix.ccplayer.servicemodules.session.models;

public class YXTeamMsg implements java.io.Serializable {
}
