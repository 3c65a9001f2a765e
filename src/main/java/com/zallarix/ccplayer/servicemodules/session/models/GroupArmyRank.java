package com.zallarix.ccplayer.servicemodules.session.models;

public class GroupArmyRank implements java.io.Serializable {
}
